/*
 * Sets the tracking manager field of a MemberSuggestionFragment from a Toothpick scope, looked up
 * by its ITrackingManager interface type.
 */
package com.orange.mylivebox.fr.gui.family.fragments;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class MemberSuggestionFragment__MemberInjector implements MemberInjector<MemberSuggestionFragment> {

  @Override
  public void inject(MemberSuggestionFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
