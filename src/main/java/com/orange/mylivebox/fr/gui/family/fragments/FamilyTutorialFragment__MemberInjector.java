/*
 * Sets the tracking manager field of a FamilyTutorialFragment from a Toothpick scope, looking the
 * instance up by its ITrackingManager interface type.
 */
package com.orange.mylivebox.fr.gui.family.fragments;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class FamilyTutorialFragment__MemberInjector implements MemberInjector<FamilyTutorialFragment> {

  @Override
  public void inject(FamilyTutorialFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
