/*
 * Sets the connectivity manager, family service and startup controller fields of a
 * FetchFamilyCommand from Toothpick scope lookups, casting each result to the field's interface.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.familyref.IFamilyService;
import com.orange.mylivebox.fr.process.authentication.IStartupController;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class FetchFamilyCommand__MemberInjector
    implements MemberInjector<FetchFamilyCommand> {
  /**
   * All three fields must be set before run(). run() calls the connectivity manager and the family
   * service directly, and the callback uses the startup controller.
   */
  @Override public void inject(FetchFamilyCommand target, Scope scope) {
    target.mConnectivityInstance = (ILiveboxConnectivityManager)
        scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mFamilyService = (IFamilyService)
        scope.getInstance(com.orange.grd.familyref.IFamilyService.class);
    target.startupController = (IStartupController)
        scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
  }
}
