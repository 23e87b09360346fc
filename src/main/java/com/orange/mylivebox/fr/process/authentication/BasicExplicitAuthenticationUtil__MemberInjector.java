/*
 * Sets each @Inject field of BasicExplicitAuthenticationUtil by looking up its type in the given
 * Toothpick scope; Toothpick.inject uses it in that class's constructor. The fields are assigned
 * directly, so they must stay visible within the package.
 */
package com.orange.mylivebox.fr.process.authentication;

import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.impl.UserIdentityManager;
import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BasicExplicitAuthenticationUtil__MemberInjector implements MemberInjector<BasicExplicitAuthenticationUtil> {
  @Override public void inject(BasicExplicitAuthenticationUtil target, Scope scope) {
    target.mIdentityInstance = scope.getInstance(IIdentity.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    target.mUserIdentityManager = scope.getInstance(UserIdentityManager.class);
    target.mStorage = scope.getInstance(IStorage.class);
    target.erableCenter = scope.getInstance(IErableCenter.class);
  }
}
