/*
 * Sets the measure fragment's three injected fields from the given Toothpick scope: the Livebox
 * connectivity manager, the tracking manager and the IStorage instance. Its factory calls this
 * right after construction, before the fragment is returned.
 */
package com.orange.mylivebox.fr.gui.homelan.optimise;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class OptWifiMeasureFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.homelan.optimise.OptWifiMeasureFragment> {
  @Override
  public void inject(com.orange.mylivebox.fr.gui.homelan.optimise.OptWifiMeasureFragment target, Scope scope) {
    target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    target.mStorage = scope.getInstance(com.orange.grd.storage.IStorage.class);
  }
}
