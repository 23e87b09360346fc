/*
 * Fills four fields of InternetBreakListFragment from a Toothpick scope: tracking manager, device
 * detection, connectivity manager and BackgroundSwitchManager. Each is fetched with its class as
 * the key and cast to that type. Unlike the injectors for the explanation screens, it calls no
 * superclass injector, so only these four fields are set.
 */
package com.orange.mylivebox.fr.gui.devices.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetBreakListFragment__MemberInjector implements MemberInjector<InternetBreakListFragment> {
  @Override @SuppressWarnings("static-access") 
  public void inject(InternetBreakListFragment target, Scope scope) {
    target.mTrackingManager = (com.orange.mylivebox.fr.process.tracking.ITrackingManager) scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    target.mDeviceDetection = (com.orange.grd.devicedetection.IDeviceDetection) scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
    target.mConnectivity = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mBackgroundSwitchManager = (com.orange.mylivebox.fr.gui.BackgroundSwitchManager) scope.getInstance(com.orange.mylivebox.fr.gui.BackgroundSwitchManager.class);
  }
}
