/*
 * Sets CheckDeviceTimeCommand's startup controller by looking up IStartupController in the scope.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CheckDeviceTimeCommand__MemberInjector implements MemberInjector<CheckDeviceTimeCommand> {
  @Override
  public void inject(CheckDeviceTimeCommand target, Scope scope) {
    // Writes the field directly, so it must stay non-private.
    target.startupController = (IStartupController)scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
  }
}
