/*
 * Injects a DeviceRecyclerAdapter's device detection, connectivity manager and identity fields
 * from a Toothpick scope, with no parent injector call.
 */
package com.orange.mylivebox.fr.gui.devices.adapters;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.identity.impl.Identity;

import toothpick.MemberInjector;
import toothpick.Scope;

// NOTE: Code generated from annotations introduced in Toothpick.
public final class DeviceRecyclerAdapter__MemberInjector implements MemberInjector<DeviceRecyclerAdapter> {
  @Override
  public void inject(DeviceRecyclerAdapter target, Scope scope) {
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    // Identity is resolved by its concrete class while the other two use interface types, so each
    // needs its own matching binding in the scope.
    target.identity = scope.getInstance(Identity.class);
  }
}
