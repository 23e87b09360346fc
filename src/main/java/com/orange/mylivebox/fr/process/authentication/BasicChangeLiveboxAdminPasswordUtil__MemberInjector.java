package com.orange.mylivebox.fr.process.authentication;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class BasicChangeLiveboxAdminPasswordUtil__MemberInjector implements MemberInjector<BasicChangeLiveboxAdminPasswordUtil> {
  @Override
  public void inject(BasicChangeLiveboxAdminPasswordUtil target, Scope scope) {
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mLiveboxAuthenticationController = scope.getInstance(LiveboxAuthenticationController.class);
  }
}
