/*
 * Fills CheckDeviceTimeFailureCommand's startup controller and condition factory by looking up
 * each type in the given scope.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.command.bindings.ConditionFactory;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CheckDeviceTimeFailureCommand__MemberInjector implements MemberInjector<CheckDeviceTimeFailureCommand> {
  @Override
  public void inject(CheckDeviceTimeFailureCommand target, Scope scope) {
    target.startupController = (IStartupController)scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
    // The condition factory is read when the user dismisses the notice, to decide whether
    // authentication is cancelled.
    target.conditionFactory = (ConditionFactory)scope.getInstance(com.orange.mylivebox.fr.process.authentication.command.bindings.ConditionFactory.class);
  }
}
