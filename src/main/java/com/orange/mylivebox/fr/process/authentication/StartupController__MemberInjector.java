/*
 * Fills six dependency fields of a StartupController by asking the given Toothpick scope for an
 * instance of each declared type, in the order listed.
 */
package com.orange.mylivebox.fr.process.authentication;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.process.apprater.AppRaterManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("hiding")
public final class StartupController__MemberInjector implements MemberInjector<StartupController> {
  @Override
  public void inject(StartupController target, Scope scope) {
    // The fields are assigned directly, so each must stay visible from this package, and renaming
    // or retyping a field in StartupController requires changing its matching line here.
    target.mApplication = scope.getInstance(Application.class);
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mIdentityInstance = scope.getInstance(IIdentity.class);
    target.mStorage = scope.getInstance(IStorage.class);
    target.mAppRater = scope.getInstance(AppRaterManager.class);
  }
}
