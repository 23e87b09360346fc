/*
 * Fills the three injected fields of a FetchCustomerInfoCommand by looking up each interface type
 * in the Toothpick scope and casting the result to the field's type.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class FetchCustomerInfoCommand__MemberInjector
    implements MemberInjector<FetchCustomerInfoCommand> {
  /**
   * Each field gets whatever instance the scope holds for its interface. These must be set before
   * run() is called, because run() dereferences the identity service and the startup controller
   * without null checks.
   */
  @Override public void inject(FetchCustomerInfoCommand target, Scope scope) {
    target.mIdentityInstance = (IIdentity)
        scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.startupController = (IStartupController)
        scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
    target.mConnectivityInstance = (ILiveboxConnectivityManager)
        scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
