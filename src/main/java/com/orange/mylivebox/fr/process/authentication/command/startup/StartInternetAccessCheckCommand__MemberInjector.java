/*
 * Sets StartInternetAccessCheckCommand's mConnectivityInstance from the scope; run calls
 * checkInternetAccess on it, so it must be injected first.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class StartInternetAccessCheckCommand__MemberInjector implements MemberInjector<StartInternetAccessCheckCommand> {
  @Override public void inject(StartInternetAccessCheckCommand target, Scope scope) {
    target.mConnectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
