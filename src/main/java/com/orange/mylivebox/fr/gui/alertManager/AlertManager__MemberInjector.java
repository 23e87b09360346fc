/*
 * Fills six dependency fields of an AlertManager from a Toothpick scope, each resolved by its
 * type. With no parent injector, only these fields are assigned here.
 */
package com.orange.mylivebox.fr.gui.alertManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AlertManager__MemberInjector implements MemberInjector<AlertManager> {

  @Override
  public void inject(AlertManager target, Scope scope) {
    // Lookups run in this order, so one that fails leaves the following fields unset.
    target.connectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.identityInstance = scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.monitorInstance = scope.getInstance(com.orange.grd.monitor.IMonitor.class);
    target.deviceDetection = scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
    target.trackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    target.eventManager = scope.getInstance(com.orange.grd.eventmanager.IEventManagerWrapper.class);
  }
}
