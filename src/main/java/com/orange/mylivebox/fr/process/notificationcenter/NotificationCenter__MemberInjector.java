package com.orange.mylivebox.fr.process.notificationcenter;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.storage.IStorage;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class NotificationCenter__MemberInjector implements MemberInjector<NotificationCenter> {
  @Override
  public void inject(NotificationCenter target, Scope scope) {
    target.identityInstance = scope.getInstance(IIdentity.class);
    target.erableCenter = scope.getInstance(IErableCenter.class);
    target.storage = scope.getInstance(IStorage.class);
    target.connectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
