/*
 * Fills three injected fields of ServicesFragment from the given Toothpick scope: the service
 * status aggregator, the storage and the connectivity manager. Each one is looked up by its
 * interface type. The factory calls this right after constructing the fragment.
 */
package com.orange.mylivebox.fr.gui.dashboard.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregator;
import com.orange.grd.storage.IStorage;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ServicesFragment__MemberInjector implements MemberInjector<ServicesFragment> {
  @Override
  public void inject(ServicesFragment target, Scope scope) {
    target.mServiceStatusAggregatorInstance = scope.getInstance(IServiceStatusAggregator.class);
    target.mStorage = scope.getInstance(IStorage.class);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
