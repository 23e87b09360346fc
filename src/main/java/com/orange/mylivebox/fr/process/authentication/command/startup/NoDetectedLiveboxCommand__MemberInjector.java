/*
 * Sets NoDetectedLiveboxCommand's four dependencies from the scope: IIdentity, IStartupController,
 * IStorage and ILiveboxConnectivityManager, which run uses to restore the last livebox and report
 * progress.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class NoDetectedLiveboxCommand__MemberInjector implements MemberInjector<NoDetectedLiveboxCommand> {
  @Override public void inject(NoDetectedLiveboxCommand target, Scope scope) {
    target.mIdentityInstance = scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.startupController = scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
    target.storage = scope.getInstance(com.orange.grd.storage.IStorage.class);
    target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
