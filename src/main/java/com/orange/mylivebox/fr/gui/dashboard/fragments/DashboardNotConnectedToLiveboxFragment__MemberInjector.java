/*
 * Populates the seven injected fields of a DashboardNotConnectedToLiveboxFragment from the scope
 * its factory supplies. Each field gets a single getInstance call on its declared type, and no
 * parent injector runs first.
 */
package com.orange.mylivebox.fr.gui.dashboard.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.impl.UserIdentityManager;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.app.ConnectivityLocalBroadcastReceiver;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DashboardNotConnectedToLiveboxFragment__MemberInjector implements MemberInjector<DashboardNotConnectedToLiveboxFragment> {

    @Override
    public void inject(DashboardNotConnectedToLiveboxFragment target, Scope scope) {
        target.mStorage = scope.getInstance(IStorage.class);
        target.mIdentityInstance = scope.getInstance(IIdentity.class);
        // UserIdentityManager is requested by its concrete class rather than by an interface, so
        // the scope must be able to provide that class.
        target.mUserIdentityManager = scope.getInstance(UserIdentityManager.class);
        target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
        target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
        target.mTrackingManager = scope.getInstance(ITrackingManager.class);
        // The broadcast receiver is also taken from the scope instead of being created by the
        // fragment.
        target.mConnectivityReceiver = scope.getInstance(ConnectivityLocalBroadcastReceiver.class);
    }
}
