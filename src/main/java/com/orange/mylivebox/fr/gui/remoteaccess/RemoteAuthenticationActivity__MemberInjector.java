/*
 * Sets the injected dependencies of a RemoteAuthenticationActivity from a Toothpick scope. The
 * fields inherited from AbstractGrdToothpickFragmentActivity are set first through the parent
 * injector, then six of its own fields, each resolved by interface or class from the same scope.
 */
package com.orange.mylivebox.fr.gui.remoteaccess;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.impl.UserIdentityManager;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.mylivebox.fr.process.notificationcenter.INotificationCenter;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Member injector for @{@link com.orange.mylivebox.fr.gui.remoteaccess.RemoteAuthenticationActivity}
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class RemoteAuthenticationActivity__MemberInjector implements MemberInjector<RemoteAuthenticationActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(RemoteAuthenticationActivity target, Scope scope) {
    // Running the parent injector first puts the base-class dependencies in place before the
    // subclass fields are set. The lookups run in this order, so if one throws, the fields after
    // it stay unset.
    superMemberInjector.inject(target, scope);
    target.connectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.identityInstance = scope.getInstance(IIdentity.class);
    target.storageInstance = scope.getInstance(IStorage.class);
    target.trackingManager = scope.getInstance(ITrackingManager.class);
    target.userIdentityManager = scope.getInstance(UserIdentityManager.class);
    target.mNotificationCenter = scope.getInstance(INotificationCenter.class);
  }

}
