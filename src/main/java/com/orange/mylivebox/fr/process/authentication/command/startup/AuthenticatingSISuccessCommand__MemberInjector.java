/*
 * Wires an AuthenticatingSISuccessCommand by writing its controller and identity fields straight
 * from the scope, controller first. run reads both, so inject must come before run.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AuthenticatingSISuccessCommand__MemberInjector
    implements MemberInjector<AuthenticatingSISuccessCommand> {
  @Override public void inject(AuthenticatingSISuccessCommand target, Scope scope) {
    target.startupController = scope.getInstance(IStartupController.class);
    target.identityInstance = scope.getInstance(IIdentity.class);
  }
}
