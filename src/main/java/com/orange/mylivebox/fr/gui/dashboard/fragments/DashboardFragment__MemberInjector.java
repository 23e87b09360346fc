/*
 * Fills each injected field of a DashboardFragment by asking the scope for that field's dependency
 * type, with one assignment per field. The factory calls it right after constructing the fragment,
 * so the fields are set before the fragment reaches the caller. Unlike the activity injectors
 * here, it runs no parent-class injector, so only the fields listed below are set.
 */
package com.orange.mylivebox.fr.gui.dashboard.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.familyref.IFamilyService;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.monitor.IMonitor;
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregator;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.gui.BackgroundSwitchManager;
import com.orange.mylivebox.fr.process.notificationcenter.INotificationCenter;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.tools.sms.SMSSendIntentProvider;
import com.orange.pushstats.PushStatsManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DashboardFragment__MemberInjector implements MemberInjector<DashboardFragment> {

    @Override
    public void inject(DashboardFragment target, Scope scope) {
        // Fields are assigned directly, so they must be visible from this class in the same
        // package. Lookups run in source order, so if one throws, the fields after it stay unset.
        target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
        target.mMonitorInstance = scope.getInstance(IMonitor.class);
        target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
        target.mServiceStatusAggregator = scope.getInstance(IServiceStatusAggregator.class);
        target.mTrackingManager = scope.getInstance(ITrackingManager.class);
        target.mIdentityInstance = scope.getInstance(IIdentity.class);
        target.mSMSSendIntentProvider = scope.getInstance(SMSSendIntentProvider.class);
        // Each service comes from the same scope, so whether it is shared or newly built depends
        // on how that scope binds the type.
        target.mStorage = scope.getInstance(IStorage.class);
        target.mBackgroundSwitchManager = scope.getInstance(BackgroundSwitchManager.class);
        target.mFamilyInstance = scope.getInstance(IFamilyService.class);
        target.mPushStatsManager = scope.getInstance(PushStatsManager.class);
        target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
        target.mNotificationCenter = scope.getInstance(INotificationCenter.class);
        target.erableCenter = scope.getInstance(IErableCenter.class);
    }
}
