/*
 * Sets the one injected field of a CheckInternetSuccessCommand, the startup controller, from the
 * scope; run reads it on every path.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckInternetSuccessCommand__MemberInjector
    implements MemberInjector<CheckInternetSuccessCommand> {
  @Override public void inject(CheckInternetSuccessCommand target, Scope scope) {
    target.startupController = scope.getInstance(IStartupController.class);
  }
}
