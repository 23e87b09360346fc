/*
 * Fills the dependency fields of a GrdApplication from a Toothpick scope. Injection runs in two
 * steps: the GrdApplicationExtra injector first sets the fields it covers, then this class assigns
 * its own fields, each resolved by type through scope.getInstance.
 */
package com.orange.mylivebox.fr.app;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GrdApplication__MemberInjector implements MemberInjector<GrdApplication> {
  private MemberInjector superMemberInjector = new GrdApplicationExtra__MemberInjector();

  @Override
  public void inject(GrdApplication target, Scope scope) {
    // Runs before the own assignments so the fields that injector covers are set first; an
    // exception from any lookup stops injection and leaves the later fields unset.
    superMemberInjector.inject(target, scope);
    // Each field gets whatever instance the scope binds to that type, so changing a binding in the
    // scope changes what the application receives.
    target.mAppConfiguration = scope.getInstance(com.orange.grd.grdconfiguration.IGrdConfiguration.class);
    target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mMonitor = scope.getInstance(com.orange.grd.monitor.IMonitor.class);
    target.mServiceStatusAggregator = scope.getInstance(com.orange.grd.servicestatusaggregator.IServiceStatusAggregator.class);
    target.mDeviceDetection = scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
    target.mIdentity = scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.mDiagnosisSequencer = scope.getInstance(com.orange.grd.diagnosis.IDiagnosisSequencer.class);
    target.mPushStatsManager = scope.getInstance(com.orange.pushstats.PushStatsManager.class);
    target.erableCenter = scope.getInstance(com.orange.grd.erablecenterlib.IErableCenter.class);
    target.mEventManager = scope.getInstance(com.orange.grd.eventmanager.IEventManagerWrapper.class);
    target.mCartoServiceInstance = scope.getInstance(com.orange.grd.backendcarto.ICartoService.class);
    target.notificationsCenter = scope.getInstance(com.orange.mylivebox.fr.process.notificationcenter.INotificationCenter.class);
  }
}
