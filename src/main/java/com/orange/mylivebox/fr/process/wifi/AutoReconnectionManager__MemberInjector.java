/*
 * Toothpick member injector that fills the two injected fields of AutoReconnectionManager from the
 * scope it is given. The manager's constructor triggers it through Toothpick.inject.
 */
package com.orange.mylivebox.fr.process.wifi;

import toothpick.MemberInjector;
import toothpick.Scope;

// Generated code from Toothpick. Do not modify!
public final class AutoReconnectionManager__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.process.wifi.AutoReconnectionManager> {
  @Override public void inject(com.orange.mylivebox.fr.process.wifi.AutoReconnectionManager target , Scope scope) {
    // Both fields are package-private, which lets this class in the same package assign them.
    target.mConnectivity = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mApplication = (android.app.Application) scope.getInstance(android.app.Application.class);
  }
}
