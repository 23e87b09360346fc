/*
 * Populates the four injected fields of WiFiGuestCreateOrModifyFragment from a Toothpick scope:
 * the connectivity manager, the monitor, the WiFi configuration change helper and the tracking
 * manager. Each is fetched by type with scope.getInstance, and the factory in this package calls
 * this right after construction.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.monitor.IMonitor;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.wifi.BasicChangeWiFiConfigurationUtil;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WiFiGuestCreateOrModifyFragment__MemberInjector implements MemberInjector<WiFiGuestCreateOrModifyFragment> {

    @Override
    public void inject(WiFiGuestCreateOrModifyFragment target, Scope scope) {
        target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
        target.mMonitorInstance = scope.getInstance(IMonitor.class);
        target.mChangeConfigurationManager = scope.getInstance(BasicChangeWiFiConfigurationUtil.class);
        target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    }
}
