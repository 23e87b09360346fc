/*
 * Sets three DeviceDetection fields from the given scope: the Livebox connectivity manager, the
 * carto service and the identity, each looked up by its interface type. All three must be
 * resolvable in that scope.
 */
package com.orange.grd.devicedetection.impl;

import com.orange.grd.backendcarto.ICartoService;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public  final class DeviceDetection__MemberInjector implements MemberInjector<DeviceDetection> {
  @Override
  public void inject(DeviceDetection target, Scope scope) {
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mCartoServiceInstance = scope.getInstance(ICartoService.class);
    target.mIdentityInstance = scope.getInstance(IIdentity.class);
  }
}
