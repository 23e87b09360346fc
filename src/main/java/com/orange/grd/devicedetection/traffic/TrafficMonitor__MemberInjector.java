/*
 * Toothpick member injector that looks up ILiveboxConnectivityManager and IEventManagerWrapper in
 * the given Scope and assigns them to an existing TrafficMonitor's fields.
 */
package com.orange.grd.devicedetection.traffic;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class TrafficMonitor__MemberInjector implements MemberInjector<TrafficMonitor> {
  @Override public void inject(TrafficMonitor target, Scope scope) {
    target.connectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.eventManager = scope.getInstance(com.orange.grd.eventmanager.IEventManagerWrapper.class);
  }
}
