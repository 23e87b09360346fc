/*
 * Fills the fragment's two package-private injected fields, the Wi-Fi networks manager and the app
 * configuration, with the instances the Toothpick scope resolves for their interface types.
 */
package com.orange.wifiorange.ui.wifinetworks;

import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.wifiorange.lib.IGrdWifiNetworksManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PrivateNetworksFragment__MemberInjector implements MemberInjector<PrivateNetworksFragment> {

  @Override public void inject(PrivateNetworksFragment target, Scope scope) {
    target.mGrdWifiNetworksManager = scope.getInstance(IGrdWifiNetworksManager.class);
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
  }
}
