/*
 * Fills a DevicesRecyclerAdapter's mDeviceDetection and mConnectivity fields with instances looked
 * up in the given Toothpick scope; no superclass injector runs before them.
 */
package com.orange.mylivebox.fr.gui.devices.adapters;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DevicesRecyclerAdapter__MemberInjector
    implements MemberInjector<DevicesRecyclerAdapter> {
  @Override
  public void inject(DevicesRecyclerAdapter target, Scope scope) {
    target.mDeviceDetection = scope.getInstance(
        IDeviceDetection.class);
    target.mConnectivity =
        scope.getInstance(
            ILiveboxConnectivityManager.class);
  }
}
