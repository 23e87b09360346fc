/*
 * Sets the single identity field of a CheckVersionCommand from the scope; it is the only
 * dependency run uses.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckVersionCommand__MemberInjector implements MemberInjector<CheckVersionCommand> {
  @Override public void inject(CheckVersionCommand target, Scope scope) {
    target.mIdentityInstance = scope.getInstance(IIdentity.class);
  }
}
