/*
 * Member injector for LiveboxDetailsHeaderFragment. inject fills four fields (connectivity,
 * identity, tracking and monitor) with instances looked up in the given scope. Because it uses
 * direct assignment, these fields have to remain accessible from this package.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class LiveboxDetailsHeaderFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsHeaderFragment> {
  @Override
  public void inject(com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsHeaderFragment target, Scope scope) {
    target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mIdentity = scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    target.mMonitorInstance = scope.getInstance(com.orange.grd.monitor.IMonitor.class);
  }
}
