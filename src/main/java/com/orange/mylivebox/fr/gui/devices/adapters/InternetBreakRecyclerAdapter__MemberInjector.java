/*
 * Injects an InternetBreakRecyclerAdapter's device detection, connectivity manager and identity
 * from a Toothpick scope, the same set and lookups as the device recycler adapter.
 */
package com.orange.mylivebox.fr.gui.devices.adapters;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.identity.impl.Identity;

import toothpick.MemberInjector;
import toothpick.Scope;

// NOTE: Code generated from annotations introduced in Toothpick.
public final class InternetBreakRecyclerAdapter__MemberInjector implements MemberInjector<InternetBreakRecyclerAdapter> {
  @Override
  public void inject(InternetBreakRecyclerAdapter target, Scope scope) {
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    // Uses the concrete Identity class as the key, so a binding for only an identity interface
    // would not satisfy this lookup.
    target.identity = scope.getInstance(Identity.class);
  }
}
