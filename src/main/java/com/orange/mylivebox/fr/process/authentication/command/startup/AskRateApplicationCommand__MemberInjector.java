/*
 * Sets the startupController field of an AskRateApplicationCommand from the given scope, which
 * must bind IStartupController for run to work.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AskRateApplicationCommand__MemberInjector implements MemberInjector<AskRateApplicationCommand> {
  @Override
  public void inject(AskRateApplicationCommand target, Scope scope) {
    target.startupController = scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
  }
}
