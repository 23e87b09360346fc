/*
 * Sets a MapAdapter's identity, connectivity and device-detection fields from a Toothpick scope,
 * one lookup for each field.
 */
package com.orange.mylivebox.fr.gui.map.adapter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MapAdapter__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.map.adapter.MapAdapter> {

  @Override
  public void inject(com.orange.mylivebox.fr.gui.map.adapter.MapAdapter target, Scope scope) {
    // Identity is requested by its implementation class, not by an interface.
    target.identity = scope.getInstance(com.orange.grd.identity.impl.Identity.class);
    target.connectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.deviceDetection = scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
  }
}
