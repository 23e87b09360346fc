/*
 * Fills startupController and mConnectivityInstance on an AuthenticatingLocalLBCommand from the
 * given scope; run and onCancel read them, so each binding must be present.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AuthenticatingLocalLBCommand__MemberInjector implements MemberInjector<AuthenticatingLocalLBCommand> {
  @Override
  public void inject(AuthenticatingLocalLBCommand target, Scope scope) {
    target.startupController = scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
    target.mConnectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
