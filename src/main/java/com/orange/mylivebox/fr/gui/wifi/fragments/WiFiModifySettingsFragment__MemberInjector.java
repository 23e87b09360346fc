/*
 * Resolves seven dependencies of WiFiModifySettingsFragment from the scope and assigns them
 * straight to its fields, which must therefore be visible within this package.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.impl.UserIdentityManager;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.wifi.BasicChangeWiFiConfigurationUtil;
import com.orange.wifiorange.lib.IGrdWifiNetworksManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class WiFiModifySettingsFragment__MemberInjector implements MemberInjector<WiFiModifySettingsFragment> {
  /**
   * Each getInstance call asks the scope for a binding of that type. The fragment is only fully
   * set up once all seven assignments have run, so any code that uses these fields must run after
   * inject.
   */
  @Override public void inject(WiFiModifySettingsFragment target, Scope scope) {
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mApplication = scope.getInstance(Application.class);
    target.mChangeConfigurationManager = scope.getInstance(BasicChangeWiFiConfigurationUtil.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    target.mStorage = scope.getInstance(IStorage.class);
    target.mUserIdentityManager = scope.getInstance(UserIdentityManager.class);
    target.mGrdWifiNetworksManager = scope.getInstance(IGrdWifiNetworksManager.class);
  }
}
