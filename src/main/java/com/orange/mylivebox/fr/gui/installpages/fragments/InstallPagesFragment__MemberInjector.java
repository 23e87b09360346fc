/*
 * Sets the fragment's single injected field, the connectivity manager, from the given scope; no
 * base-class injector runs here.
 */
package com.orange.mylivebox.fr.gui.installpages.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class InstallPagesFragment__MemberInjector implements MemberInjector<InstallPagesFragment> {
  @Override
  public void inject(InstallPagesFragment target, Scope scope) {
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
