/*
 * Fills the connectivity manager, storage and tracking manager fields of
 * WiFiSettingsContainerFragment by looking up each interface in the given Toothpick scope.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class WiFiSettingsContainerFragment__MemberInjector implements MemberInjector<WiFiSettingsContainerFragment> {
  @Override
  public void inject(WiFiSettingsContainerFragment target, Scope scope) {
    // The fields are written directly, so they must stay non-private members of this package.
    target.mConnectivity = (ILiveboxConnectivityManager)scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mStorage = (IStorage)scope.getInstance(com.orange.grd.storage.IStorage.class);
    target.mTrackingManager = (ITrackingManager)scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
  }
}
