/*
 * Wires a CheckSpeedTestAvailabilityCommand with two lookups in the given scope, the startup
 * controller and then the Livebox connectivity manager, assigned straight into its fields.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckSpeedTestAvailabilityCommand__MemberInjector
    implements MemberInjector<CheckSpeedTestAvailabilityCommand> {
  @Override public void inject(CheckSpeedTestAvailabilityCommand target, Scope scope) {
    target.startupController = scope.getInstance(IStartupController.class);
    target.connectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
