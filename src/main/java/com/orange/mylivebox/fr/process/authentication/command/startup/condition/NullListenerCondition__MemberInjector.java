/*
 * Fills NullListenerCondition's startupController field with the IStartupController that the given
 * Toothpick scope supplies; the factory calls it right after construction.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class NullListenerCondition__MemberInjector implements MemberInjector<NullListenerCondition> {
  @Override public void inject(NullListenerCondition target, Scope scope) {
    target.startupController = scope.getInstance(IStartupController.class);
  }
}
