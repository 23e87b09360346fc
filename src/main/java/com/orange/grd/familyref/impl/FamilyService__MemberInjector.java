/*
 * Fills three package-visible FamilyService fields with the backend family service, device
 * detection and connectivity manager bindings from the given scope.
 */
package com.orange.grd.familyref.impl;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.familyref.backend.IBackendFamilyService;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FamilyService__MemberInjector implements MemberInjector<FamilyService> {
  @Override
  public void inject(FamilyService target, Scope scope) {
    // Toothpick throws for an interface with no binding, so a failure after this line leaves the
    // target partly filled.
    target.mBackendFamilyService = scope.getInstance(IBackendFamilyService.class);
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
