/*
 * Sets AirboxUsageFragment's injected ILiveboxConnectivityManager field from the given Toothpick
 * scope; the factory calls this right after construction.
 */
package com.orange.mylivebox.fr.gui.dashboard.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AirboxUsageFragment__MemberInjector implements MemberInjector<AirboxUsageFragment> {
  @Override
  public void inject(AirboxUsageFragment target, Scope scope) {
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
