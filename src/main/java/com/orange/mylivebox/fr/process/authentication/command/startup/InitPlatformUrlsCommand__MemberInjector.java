/*
 * Fills InitPlatformUrlsCommand's mIdentityInstance with the IIdentity instance resolved from the
 * scope, which run relies on later.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class InitPlatformUrlsCommand__MemberInjector implements MemberInjector<InitPlatformUrlsCommand> {
  @Override public void inject(InitPlatformUrlsCommand target, Scope scope) {
    target.mIdentityInstance = scope.getInstance(com.orange.grd.identity.IIdentity.class);
  }
}
