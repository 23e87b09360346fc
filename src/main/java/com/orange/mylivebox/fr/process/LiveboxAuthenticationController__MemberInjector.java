/*
 * Fills the five @Inject fields of LiveboxAuthenticationController from the scope. It must run
 * before any controller method, since those methods use mConnectivityInstance and mStorage without
 * null checks.
 */
package com.orange.mylivebox.fr.process;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.impl.UserIdentityManager;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LiveboxAuthenticationController__MemberInjector implements MemberInjector<LiveboxAuthenticationController> {
  @Override public void inject(LiveboxAuthenticationController target, Scope scope) {
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mStorage = scope.getInstance(IStorage.class);
    // Both this field and mUserIdentityManager are requested as UserIdentityManager from the same
    // scope.
    target.mUserIdentityInstance = scope.getInstance(UserIdentityManager.class);
    target.mStartupController = scope.getInstance(IStartupController.class);
    target.mUserIdentityManager = scope.getInstance(UserIdentityManager.class);
  }
}
