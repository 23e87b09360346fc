/*
 * Assigns the injected connectivity manager field of BasicChangeWiFiConfigurationUtil from the
 * scope its factory passes in, which is the root scope.
 */
package com.orange.mylivebox.fr.process.wifi;

import toothpick.MemberInjector;
import toothpick.Scope;

// Generated code from Toothpick. Do not modify!
public final class BasicChangeWiFiConfigurationUtil__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.process.wifi.BasicChangeWiFiConfigurationUtil> {
  @Override public void inject(com.orange.mylivebox.fr.process.wifi.BasicChangeWiFiConfigurationUtil target , Scope scope) {
    target.mConnectivityInstance = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
