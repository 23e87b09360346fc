/*
 * Fills a CheckTrafficAvailabilityCommand's two injected fields, the controller first and then the
 * connectivity manager, each from one getInstance call on the supplied scope.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckTrafficAvailabilityCommand__MemberInjector
    implements MemberInjector<CheckTrafficAvailabilityCommand> {
  @Override public void inject(CheckTrafficAvailabilityCommand target, Scope scope) {
    target.startupController = scope.getInstance(IStartupController.class);
    target.connectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
