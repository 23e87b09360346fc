/*
 * Sets the three injected fields of EventManagerWrapperImpl from the given scope, and calls no
 * superclass injector, so only these fields are set.
 */
package com.orange.grd.eventmanager.impl;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.storage.IStorage;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EventManagerWrapperImpl__MemberInjector implements MemberInjector<EventManagerWrapperImpl> {
  @Override public void inject(EventManagerWrapperImpl target, Scope scope) {
    // All three fields come from the same scope, which the factory passes in as the root scope.
    target.connectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.identityInstance = scope.getInstance(IIdentity.class);
    target.storageInstance = scope.getInstance(IStorage.class);
  }
}
