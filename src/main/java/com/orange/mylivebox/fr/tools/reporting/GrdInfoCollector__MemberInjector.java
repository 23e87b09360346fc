/*
 * Toothpick member injector for GrdInfoCollector. inject asks the given scope for an instance of
 * each of the eight injected field types and assigns it directly to the matching package-private
 * field.
 */
package com.orange.mylivebox.fr.tools.reporting;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.monitor.IMonitor;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GrdInfoCollector__MemberInjector implements MemberInjector<GrdInfoCollector> {
  @Override public void inject(GrdInfoCollector target, Scope scope) {
    // The order of these lookups does not matter to GrdInfoCollector, which reads the fields only
    // in collectInfo.
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mMonitor = scope.getInstance(IMonitor.class);
    target.mIdentity = scope.getInstance(IIdentity.class);
    target.mStorage = scope.getInstance(IStorage.class);
    target.mDiagnosisSequencer = scope.getInstance(IDiagnosisSequencer.class);
    target.mStartupController = scope.getInstance(IStartupController.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
