/*
 * Sets the Wi-Fi tile fragment's mConnectivity and mTrackingManager from the given Toothpick
 * scope's ILiveboxConnectivityManager and ITrackingManager bindings; its factory runs this right
 * after calling the constructor.
 */
package com.orange.mylivebox.fr.gui.homelan;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class OptimizeHomeWifiTileFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.homelan.OptimizeHomeWifiTileFragment> {
  @Override
  public void inject(com.orange.mylivebox.fr.gui.homelan.OptimizeHomeWifiTileFragment target, Scope scope) {
    target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
  }
}
