/*
 * Sets SameDetectedLiveboxCondition's mStorage and mConnectivityInstance from the given Toothpick
 * scope. evaluate reads mStorage on every call, and reads mConnectivityInstance only when a
 * previous BSSID is stored.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.storage.IStorage;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class SameDetectedLiveboxCondition__MemberInjector implements MemberInjector<SameDetectedLiveboxCondition> {
  @Override public void inject(SameDetectedLiveboxCondition target, Scope scope) {
    target.mStorage = scope.getInstance(IStorage.class);
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
