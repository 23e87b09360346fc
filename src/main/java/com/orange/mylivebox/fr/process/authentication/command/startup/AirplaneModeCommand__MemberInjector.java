/*
 * Fills both injected fields of an AirplaneModeCommand from the given scope; run uses both, so the
 * scope must bind IStartupController and be able to provide AirplaneModeCondition.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AirplaneModeCommand__MemberInjector implements MemberInjector<AirplaneModeCommand> {
  @Override
  public void inject(AirplaneModeCommand target, Scope scope) {
    target.mStartupController = scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
    target.mAirplaneModeCondition = scope.getInstance(com.orange.mylivebox.fr.process.authentication.command.startup.condition.AirplaneModeCondition.class);
  }
}
