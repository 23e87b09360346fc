/*
 * Injects InitialiseLBPasswordCommand's two dependencies from the scope: the IStartupController
 * into startupController and the ILiveboxConnectivityManager into connectivityInstance.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class InitialiseLBPasswordCommand__MemberInjector implements MemberInjector<InitialiseLBPasswordCommand> {
  @Override public void inject(InitialiseLBPasswordCommand target, Scope scope) {
    target.startupController = scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
    target.connectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
