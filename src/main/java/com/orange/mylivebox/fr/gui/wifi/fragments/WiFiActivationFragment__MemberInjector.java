/*
 * Sets WiFiActivationFragment's four injected fields from the given Toothpick scope: the
 * connectivity manager, the monitor, the tracking manager and the authentication controller. Each
 * is looked up by its type. Unlike the activity's injector, it calls no parent-class injector
 * first.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.monitor.IMonitor;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Injection Member Injector Factory class for class WiFiActivationFragment
 *
 */
public final class WiFiActivationFragment__MemberInjector implements MemberInjector<WiFiActivationFragment> {
  @Override
  public void inject(WiFiActivationFragment target, Scope scope) {
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mMonitorInstance = scope.getInstance(IMonitor.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    target.liveboxAuthenticationController = scope.getInstance(LiveboxAuthenticationController.class);
  }
}
