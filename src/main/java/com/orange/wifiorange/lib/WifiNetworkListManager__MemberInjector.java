/*
 * Fills the manager's injected GRD networks manager field from the given Toothpick scope when its
 * constructor calls Toothpick.inject.
 */
package com.orange.wifiorange.lib;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class WifiNetworkListManager__MemberInjector
    implements MemberInjector<WifiNetworkListManager> {
  @Override public void inject(WifiNetworkListManager target, Scope scope) {
    target.mGrdWifiNetworksManager = scope.getInstance(IGrdWifiNetworksManager.class);
  }
}
