package com.orange.grd.connectivity.impl;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * This class represents a member injector that can serve injection on any instance of the class
 * {@link LiveboxConnectivityManager}. This class has been generated
 * automatically not edit it.
 * Rebuild the project if you want the class to be regenerated.
 */
@SuppressWarnings("unused")
public final class LiveboxConnectivityManager__MemberInjector implements MemberInjector<LiveboxConnectivityManager> {
    @Override
    public void inject(LiveboxConnectivityManager target, Scope scope) {
        // Writes the fields directly, so they must stay non-private. Each type needs a binding in
        // the scope, or the lookup fails.
        target.mApplication = (android.app.Application) scope.getInstance(android.app.Application.class);
        target.mAppConfiguration = (com.orange.grd.grdconfiguration.IGrdConfiguration) scope
                .getInstance(com.orange.grd.grdconfiguration.IGrdConfiguration.class);
        target.mWifiMonitor = (WifiStateMonitor) scope.getInstance(WifiStateMonitor.class);
        target.mStorage = (com.orange.grd.storage.IStorage) scope.getInstance(com.orange.grd.storage.IStorage.class);
        target.mWifiMgr = (android.net.wifi.WifiManager) scope.getInstance(android.net.wifi.WifiManager.class);
        target.mCnxMgr = (android.net.ConnectivityManager) scope
                .getInstance(android.net.ConnectivityManager.class);
    }
}
