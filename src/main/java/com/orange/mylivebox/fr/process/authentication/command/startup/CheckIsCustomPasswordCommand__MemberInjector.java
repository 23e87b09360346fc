/*
 * Sets the controller and connectivity manager of a CheckIsCustomPasswordCommand from the scope.
 * It writes the fields directly, which works because both classes share this package.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckIsCustomPasswordCommand__MemberInjector
    implements MemberInjector<CheckIsCustomPasswordCommand> {
  @Override public void inject(CheckIsCustomPasswordCommand target, Scope scope) {
    target.startupController = scope.getInstance(IStartupController.class);
    target.connectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
