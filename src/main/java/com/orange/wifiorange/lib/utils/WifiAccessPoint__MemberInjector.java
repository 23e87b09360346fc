/*
 * Toothpick member injector that sets the manager field of a WifiAccessPoint from the instance
 * bound in the given scope.
 */
package com.orange.wifiorange.lib.utils;

import com.orange.wifiorange.lib.IGrdWifiNetworksManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WifiAccessPoint__MemberInjector implements MemberInjector<WifiAccessPoint> {
  @Override public void inject(WifiAccessPoint target, Scope scope) {
    target.mGrdWifiNetworksManager = scope.getInstance(IGrdWifiNetworksManager.class);

  }
}
