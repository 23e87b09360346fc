/*
 * Sets the tracking manager field of a MemberEditFragment from a Toothpick scope, resolved by the
 * ITrackingManager interface type.
 */
package com.orange.mylivebox.fr.gui.family.fragments;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class MemberEditFragment__MemberInjector implements MemberInjector<MemberEditFragment> {

  @Override
  public void inject(MemberEditFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
