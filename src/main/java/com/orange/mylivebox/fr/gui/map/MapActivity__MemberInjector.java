/*
 * Injects a MapActivity in two stages. It first runs the injector for
 * AbstractGrdToothpickFragmentActivity so the inherited fields are set, then assigns the
 * activity's own connectivity, storage, monitoring, device-detection, configuration, push
 * statistics and family fields from the same scope, each one looked up by type.
 */
package com.orange.mylivebox.fr.gui.map;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MapActivity__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.map.MapActivity> {
  /**
   * The parent class's injector is held here so that the inherited fields are filled through the
   * same call.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(com.orange.mylivebox.fr.gui.map.MapActivity target, Scope scope) {
    // Runs before the subclass assignments, so the parent's fields are set first.
    superMemberInjector.inject(target, scope);
    target.connectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.storageInstance = scope.getInstance(com.orange.grd.storage.IStorage.class);
    target.monitorInstance = scope.getInstance(com.orange.grd.monitor.IMonitor.class);
    target.deviceDetection = scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
    target.appConfiguration = scope.getInstance(com.orange.grd.grdconfiguration.IGrdConfiguration.class);
    target.erableCenter = scope.getInstance(com.orange.grd.erablecenterlib.IErableCenter.class);
    target.pushStatsManager = scope.getInstance(com.orange.pushstats.PushStatsManager.class);
    // This is the second lookup of IStorage; whether storageInstance and storage hold the same
    // object depends on how IStorage is bound in the scope.
    target.storage = scope.getInstance(com.orange.grd.storage.IStorage.class);
    target.familyInstance = scope.getInstance(com.orange.grd.familyref.IFamilyService.class);
  }
}
