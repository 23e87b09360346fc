/*
 * Sets a LiveboxInformationFragment's connectivity manager and identity fields to the instances
 * the given Toothpick scope returns for those interfaces.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LiveboxInformationFragment__MemberInjector implements MemberInjector<LiveboxInformationFragment> {
  @Override
  public void inject(LiveboxInformationFragment target, Scope scope) {
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mIdentity = scope.getInstance(IIdentity.class);
  }
}
