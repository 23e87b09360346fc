/*
 * Toothpick member injector that fills the startupController field of a
 * GlobalAuthenticationSuccessStartupListenerCommand with the IStartupController instance the given
 * scope resolves.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class GlobalAuthenticationSuccessStartupListenerCommand__MemberInjector implements MemberInjector<GlobalAuthenticationSuccessStartupListenerCommand> {
  @Override public void inject(GlobalAuthenticationSuccessStartupListenerCommand target, Scope scope) {
    target.startupController = scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
  }
}
