/*
 * Member injector for LiveboxInternetAccessFragment. inject sets six fields from the scope, one
 * after another. mStorage is keyed by the concrete Storage class rather than an interface, so the
 * scope must provide that class itself. The PushStatsManager instance goes into pushStatsManager.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class LiveboxInternetAccessFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxInternetAccessFragment> {
  @Override
  public void inject(com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxInternetAccessFragment target, Scope scope) {
    target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mIdentity = scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.mStorage = scope.getInstance(com.orange.grd.storage.impl.Storage.class);
    target.mServiceStatusAggregator = scope.getInstance(com.orange.grd.servicestatusaggregator.IServiceStatusAggregator.class);
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    target.pushStatsManager = scope.getInstance(com.orange.pushstats.PushStatsManager.class);
  }
}
