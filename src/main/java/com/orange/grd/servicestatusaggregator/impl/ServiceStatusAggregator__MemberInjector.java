/*
 * Resolves six collaborators of ServiceStatusAggregator from the given Toothpick scope and writes
 * them straight into its fields; the fields must stay accessible from this package for these
 * assignments to compile.
 */
package com.orange.grd.servicestatusaggregator.impl;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ServiceStatusAggregator__MemberInjector implements MemberInjector<ServiceStatusAggregator> {
  @Override
  public void inject(ServiceStatusAggregator target, Scope scope) {
    // Each getInstance call is independent, so the assignment order here imposes no ordering on
    // the target.
    target.mConnectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mDeviceDetection = scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
    target.mMonitorInstance = scope.getInstance(com.orange.grd.monitor.IMonitor.class);
    target.mIdentity = scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.mStorage = scope.getInstance(com.orange.grd.storage.IStorage.class);
    target.mAppConfiguration = scope.getInstance(com.orange.grd.grdconfiguration.IGrdConfiguration.class);

  }
}
