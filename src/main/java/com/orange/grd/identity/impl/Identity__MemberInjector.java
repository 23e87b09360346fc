/*
 * Fills Identity's dependency fields from a Toothpick scope after construction. Each field is
 * looked up by type with getInstance, so each of these types must be bound in the scope passed,
 * which the factory sets to the root scope.
 */
package com.orange.grd.identity.impl;

import android.content.Context;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.storage.IStorage;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Injector for {@link Identity}.
 * It allows injection in {@link Identity#Identity()}.
 */
public final class Identity__MemberInjector implements MemberInjector<Identity> {
  @Override
  public void inject(Identity target, Scope scope) {
    // This runs after new Identity() returns, so all of these fields are still null while the
    // Identity constructor runs.
    target.mStorage = scope.getInstance(IStorage.class);
    target.mContext = scope.getInstance(Context.class);
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mUserIdentityManager = scope.getInstance(UserIdentityManager.class);
    target.erableCenter = scope.getInstance(IErableCenter.class);
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
  }
}
