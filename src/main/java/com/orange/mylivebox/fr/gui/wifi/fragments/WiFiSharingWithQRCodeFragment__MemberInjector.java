/*
 * Sets the fragment's mConnectivity field to the ILiveboxConnectivityManager instance that the
 * given Toothpick scope resolves; no other field is set.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WiFiSharingWithQRCodeFragment__MemberInjector
    implements MemberInjector<WiFiSharingWithQRCodeFragment> {
  @Override public void inject(WiFiSharingWithQRCodeFragment target, Scope scope) {
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
