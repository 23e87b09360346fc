/*
 * Sets the single startupController field of GlobalAuthenticationFailureStartupListenerCommand
 * from a Toothpick scope lookup, casting the result to IStartupController.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class GlobalAuthenticationFailureStartupListenerCommand__MemberInjector
    implements MemberInjector<GlobalAuthenticationFailureStartupListenerCommand> {
  @Override public void inject(GlobalAuthenticationFailureStartupListenerCommand target,
      Scope scope) {
    target.startupController = (IStartupController)
        scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
  }
}
