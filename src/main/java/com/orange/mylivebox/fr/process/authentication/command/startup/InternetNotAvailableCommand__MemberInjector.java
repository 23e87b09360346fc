/*
 * Injects an InternetNotAvailableCommand in two stages: the superclass injector first fills the
 * fields inherited from AbstractInternetAvailabilityCommand, then this class sets the user
 * identity manager and connectivity manager that run uses to choose which progress to report.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetNotAvailableCommand__MemberInjector implements MemberInjector<InternetNotAvailableCommand> {
  private MemberInjector<AbstractInternetAvailabilityCommand> superMemberInjector = new AbstractInternetAvailabilityCommand__MemberInjector();

  @Override public void inject(InternetNotAvailableCommand target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.mUserIdentityManager = scope.getInstance(com.orange.grd.identity.impl.UserIdentityManager.class);
    target.mConnectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
