package com.orange.mylivebox.fr.process.apprater;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.tools.playstore.PlayStoreIntentProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class AppRaterManager__MemberInjector implements MemberInjector<AppRaterManager> {
  @Override public void inject(AppRaterManager target, Scope scope) {
    target.mPlayStoreIntentProvider = scope.getInstance(PlayStoreIntentProvider.class);
    target.mApplication = scope.getInstance(Application.class);
    target.mStorage = scope.getInstance(IStorage.class);
    target.connectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.trackingManager = scope.getInstance(ITrackingManager.class);
    target.erableCenter = scope.getInstance(IErableCenter.class);
    target.identity = scope.getInstance(IIdentity.class);
    target.grdConfiguration = scope.getInstance(IGrdConfiguration.class);
  }
}
