/*
 * Sets a Monitor's connectivity manager and Application fields from the given scope;
 * Monitor__Factory calls it right after construction.
 */
package com.orange.grd.monitor.impl;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class Monitor__MemberInjector implements MemberInjector<Monitor> {
  @Override
  public void inject(Monitor target, Scope scope) {
    target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mApplication = scope.getInstance(android.app.Application.class);

  }
}
