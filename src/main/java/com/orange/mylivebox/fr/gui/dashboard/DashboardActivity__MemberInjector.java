/*
 * Sets DashboardActivity's injected configuration, connectivity, tracking, storage and
 * startup-controller fields from a Toothpick scope. The parent class's injector runs first on the
 * same target.
 */
package com.orange.mylivebox.fr.gui.dashboard;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.grdconfiguration.GrdConfiguration;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

/** Members injector for com.orange.mylivebox.fr.gui.dashboard.DashboardActivity */
@SuppressWarnings("unchecked")
public final class DashboardActivity__MemberInjector implements MemberInjector<DashboardActivity> {
  private MemberInjector superMemberInjector =
      new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(DashboardActivity target, Scope scope) {
    // The base-class fields are set before the five below, and each field is looked up in the
    // scope by its declared type.
    superMemberInjector.inject(target, scope);
    target.mAppConfiguration = scope.getInstance(GrdConfiguration.class);
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    target.mStorage = scope.getInstance(IStorage.class);
    target.mStartupController = scope.getInstance(IStartupController.class);
  }

}
