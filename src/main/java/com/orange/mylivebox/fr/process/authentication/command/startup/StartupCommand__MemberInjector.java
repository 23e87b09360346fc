/*
 * Fills the three injected fields of a StartupCommand by looking up each one by type in the given
 * Toothpick scope. The factory calls it straight after construction, so the fields are set before
 * run() can read them.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class StartupCommand__MemberInjector implements MemberInjector<StartupCommand> {
  @Override
  public void inject(StartupCommand target, Scope scope) {
    target.mLiveboxAuthenticationController = scope.getInstance(LiveboxAuthenticationController.class);
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.startupController = scope.getInstance(IStartupController.class);
  }
}
