/*
 * Sets the two injected fields of AbstractWiFiShutdownFragment, the app configuration and the
 * connectivity manager. Each is looked up by its type in the given Toothpick scope and assigned
 * directly to the target.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.grdconfiguration.IGrdConfiguration;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractWiFiShutdownFragment__MemberInjector implements MemberInjector<AbstractWiFiShutdownFragment> {

    @Override
    public void inject(AbstractWiFiShutdownFragment target, Scope scope) {
        target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
        target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    }
}
