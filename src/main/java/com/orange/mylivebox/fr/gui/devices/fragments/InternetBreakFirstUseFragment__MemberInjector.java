/*
 * Sets the three injected fields of InternetBreakFirstUseFragment: storage, tracking manager and
 * connectivity manager. Each one is fetched from the given scope with its interface as the key, in
 * that order. No superclass injector is called.
 */
package com.orange.mylivebox.fr.gui.devices.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetBreakFirstUseFragment__MemberInjector implements MemberInjector<InternetBreakFirstUseFragment> {
  @Override @SuppressWarnings("static-access") 
  public void inject(InternetBreakFirstUseFragment target, Scope scope) {
    target.mStorage = (com.orange.grd.storage.IStorage) scope.getInstance(com.orange.grd.storage.IStorage.class);
    target.mTrackingManager = (com.orange.mylivebox.fr.process.tracking.ITrackingManager) scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    target.mConnectivity = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
