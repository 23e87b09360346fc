/*
 * Fills the startup controller and connectivity manager fields of an AuthenticatingLBCommand from
 * the given scope; run may read both, so each binding must be present.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AuthenticatingLBCommand__MemberInjector implements MemberInjector<AuthenticatingLBCommand> {
  @Override
  public void inject(AuthenticatingLBCommand target, Scope scope) {
    target.startupController = scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
    target.mConnectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
