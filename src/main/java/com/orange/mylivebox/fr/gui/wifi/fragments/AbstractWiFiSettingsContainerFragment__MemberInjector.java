/*
 * Fills the three injected fields of AbstractWiFiSettingsContainerFragment from a Toothpick scope.
 * The connectivity manager, storage and tracking manager are each fetched with scope.getInstance
 * for their type and assigned directly, so those fields must stay non-private.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractWiFiSettingsContainerFragment__MemberInjector implements MemberInjector<AbstractWiFiSettingsContainerFragment> {

    @Override
    public void inject(AbstractWiFiSettingsContainerFragment target, Scope scope) {
        target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
        target.mStorage = scope.getInstance(IStorage.class);
        target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    }
}
