/*
 * Toothpick member injector for LiveboxDetailsBodyFragment. inject assigns five fields of the
 * target, each resolved with scope.getInstance using an interface type as the key. The fields are
 * written by plain assignment, so they must stay visible to this class within the same package.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import com.orange.grd.devicedetection.IDeviceDetection;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class LiveboxDetailsBodyFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsBodyFragment> {
  @Override
  public void inject(com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsBodyFragment target, Scope scope) {
    target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mIdentity = scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    target.mServiceStatusAggregator = scope.getInstance(com.orange.grd.servicestatusaggregator.IServiceStatusAggregator.class);
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
  }
}
