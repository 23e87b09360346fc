/*
 * Sets the startup controller field of an AvailableInternetCondition by looking up
 * IStartupController in the given Toothpick scope, straight after construction.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class AvailableInternetCondition__MemberInjector implements MemberInjector<AvailableInternetCondition> {
  @Override
  public void inject(AvailableInternetCondition target, Scope scope) {
    target.startupController = scope.getInstance(IStartupController.class);
  }
}
