/*
 * Sets the storage and connectivity fields of WiFiGuestFirstUseFragment from the scope. The
 * continue button's click handler reads both fields, so they must be injected before the view is
 * used.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.storage.IStorage;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class WiFiGuestFirstUseFragment__MemberInjector implements MemberInjector<WiFiGuestFirstUseFragment> {
  @Override public void inject(WiFiGuestFirstUseFragment target, Scope scope) {
    target.mStorage = scope.getInstance(IStorage.class);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
