/*
 * Fills the five injected fields of an AuthenticatingSIStartCommand by asking the given scope for
 * an instance of each bound type, in the order written. The fields are assigned directly, so they
 * must stay visible within this package for this class to compile.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AuthenticatingSIStartCommand__MemberInjector
    implements MemberInjector<AuthenticatingSIStartCommand> {
  @Override public void inject(AuthenticatingSIStartCommand target, Scope scope) {
    target.mApplication = scope.getInstance(Application.class);
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
    target.startupController = scope.getInstance(IStartupController.class);
    target.mIdentityInstance = scope.getInstance(IIdentity.class);
    target.connectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
