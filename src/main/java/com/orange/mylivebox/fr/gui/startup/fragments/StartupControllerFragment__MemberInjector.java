/*
 * Fills the six @Inject fields of a StartupControllerFragment by asking the given Toothpick scope
 * for an instance of each field's declared type. It assigns them directly, which is possible
 * because those fields are package-private.
 */
package com.orange.mylivebox.fr.gui.startup.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.process.apprater.AppRaterManager;
import com.orange.mylivebox.fr.process.authentication.BasicLiveboxAuthenticationUtil;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class StartupControllerFragment__MemberInjector implements MemberInjector<StartupControllerFragment> {
  @Override
  public void inject(StartupControllerFragment target, Scope scope) {
    // This must run before onCreateView and onViewCreated, which read mAppConfiguration and
    // mStartupController.
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
    target.mStartupController = scope.getInstance(IStartupController.class);
    target.mAppRater = scope.getInstance(AppRaterManager.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    target.mBasicLBAuthentManager = scope.getInstance(BasicLiveboxAuthenticationUtil.class);
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
