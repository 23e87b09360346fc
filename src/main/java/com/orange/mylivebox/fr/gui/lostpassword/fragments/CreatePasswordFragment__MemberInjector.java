/*
 * Fills a CreatePasswordFragment's connectivity and tracking fields from a Toothpick scope,
 * looking up each one by its interface type.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CreatePasswordFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.lostpassword.fragments.CreatePasswordFragment> {

  @Override
  public void inject(com.orange.mylivebox.fr.gui.lostpassword.fragments.CreatePasswordFragment target, Scope scope) {
    // The fields are assigned directly, so in the fragment they must not be private.
    target.mConnectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
  }
}
