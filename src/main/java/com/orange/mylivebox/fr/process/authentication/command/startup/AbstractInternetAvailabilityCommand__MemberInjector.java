/*
 * Fills the startupController field of an AbstractInternetAvailabilityCommand or subclass instance
 * from the given scope, which must bind IStartupController.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractInternetAvailabilityCommand__MemberInjector implements MemberInjector<AbstractInternetAvailabilityCommand> {
  @Override
  public void inject(AbstractInternetAvailabilityCommand target, Scope scope) {
    target.startupController = scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
  }
}
