/*
 * Resolves LiveboxDetectedCommand's five dependencies from the scope, namely the startup
 * controller, condition factory, connectivity manager, identity and tracking manager, and assigns
 * them to the package-visible fields that run and the dialog callbacks use.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LiveboxDetectedCommand__MemberInjector implements MemberInjector<LiveboxDetectedCommand> {
  @Override public void inject(LiveboxDetectedCommand target, Scope scope) {
    target.mStartupController = scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
    target.mConditionFactory = scope.getInstance(com.orange.mylivebox.fr.process.authentication.command.bindings.ConditionFactory.class);
    target.mConnectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mIdentityInstance = scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
  }
}
