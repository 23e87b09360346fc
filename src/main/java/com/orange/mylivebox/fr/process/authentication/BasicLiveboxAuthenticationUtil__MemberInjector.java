/*
 * Sets each @Inject field of BasicLiveboxAuthenticationUtil from the given scope. The factory
 * calls it with the root scope, and initialise calls it again through Toothpick.inject with the
 * activity's scope, replacing the earlier instances.
 */
package com.orange.mylivebox.fr.process.authentication;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BasicLiveboxAuthenticationUtil__MemberInjector implements MemberInjector<BasicLiveboxAuthenticationUtil> {
  @Override public void inject(BasicLiveboxAuthenticationUtil target, Scope scope) {
    target.mLiveboxAuthenticationController = scope.getInstance(LiveboxAuthenticationController.class);
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
