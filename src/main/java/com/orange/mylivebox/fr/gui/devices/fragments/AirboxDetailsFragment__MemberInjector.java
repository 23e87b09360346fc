/*
 * Sets the three injected fields of AirboxDetailsFragment, namely the Livebox connectivity
 * manager, the monitor and the tracking manager, by asking the given Toothpick scope for an
 * instance of each type; the factory calls it right after construction.
 */
package com.orange.mylivebox.fr.gui.devices.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.monitor.IMonitor;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AirboxDetailsFragment__MemberInjector
    implements MemberInjector<AirboxDetailsFragment> {
  @Override public void inject(AirboxDetailsFragment target, Scope scope) {
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mMonitorInstance = scope.getInstance(IMonitor.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
