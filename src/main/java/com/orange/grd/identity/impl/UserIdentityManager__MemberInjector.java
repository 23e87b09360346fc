/*
 * Fills the four dependency fields of an already-built UserIdentityManager by looking each type up
 * in the given Toothpick scope; it constructs nothing and returns nothing.
 */
package com.orange.grd.identity.impl;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class UserIdentityManager__MemberInjector implements MemberInjector<UserIdentityManager> {
  @Override
  public void inject(UserIdentityManager target, Scope scope) {
    target.mStorage = scope.getInstance(com.orange.grd.storage.IStorage.class);
    target.mContext = scope.getInstance(android.content.Context.class);
    // The target receives a Scope from the scope itself, so it can resolve further instances later
    // rather than only these four.
    target.mScope = scope.getInstance(toothpick.Scope.class);
    target.mConnectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);

  }
}
