/*
 * Sets the storage field of a LiveboxPolicies from a Toothpick scope during injection.
 */
package com.orange.grd.connectivity.impl;

import com.orange.grd.storage.IStorage;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LiveboxPolicies__MemberInjector implements MemberInjector<LiveboxPolicies> {
  @Override public void inject(LiveboxPolicies target, Scope scope) {
    // Runs within the constructor's Toothpick.inject call, before any stored addresses are
    // written.
    target.mStorage = scope.getInstance(IStorage.class);
  }
}
