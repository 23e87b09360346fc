/*
 * Injects a CheckCurrentConnectivityCommand with three scope lookups, one per field, assigned in
 * the order written.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckCurrentConnectivityCommand__MemberInjector
    implements MemberInjector<CheckCurrentConnectivityCommand> {
  @Override public void inject(CheckCurrentConnectivityCommand target, Scope scope) {
    target.startupController = scope.getInstance(IStartupController.class);
    // run calls this manager first, to log the connectivity type, so a null here would fail at the
    // very start of run.
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
  }
}
