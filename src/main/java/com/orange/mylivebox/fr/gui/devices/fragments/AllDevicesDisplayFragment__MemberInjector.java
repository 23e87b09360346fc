package com.orange.mylivebox.fr.gui.devices.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.mylivebox.fr.gui.BackgroundSwitchManager;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Fills four injected fields of AllDevicesDisplayFragment: the tracking manager, device detection,
 * Livebox connectivity manager and background switch manager. Each is set to the instance the
 * given Toothpick scope returns for its type, by direct assignment, which needs those fields to be
 * visible within the package.
 */
public final class AllDevicesDisplayFragment__MemberInjector
    implements MemberInjector<AllDevicesDisplayFragment> {
  @Override public void inject(AllDevicesDisplayFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mBackgroundSwitchManager = scope.getInstance(BackgroundSwitchManager.class);
  }
}
