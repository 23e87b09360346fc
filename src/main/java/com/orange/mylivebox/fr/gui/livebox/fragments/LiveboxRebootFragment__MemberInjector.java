/*
 * Toothpick member injector that sets the three @Inject fields of LiveboxRebootFragment from a
 * scope.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

// This class is generated, do not modify it.
public final class LiveboxRebootFragment__MemberInjector implements MemberInjector<LiveboxRebootFragment> {
  /**
   * Each field is looked up by its declared interface or class, in the order shown.
   */
  @Override public void inject(LiveboxRebootFragment target, Scope scope) {
    target.mAppConfiguration = scope.getInstance(com.orange.grd.grdconfiguration.IGrdConfiguration.class);
    target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mApplication = scope.getInstance(android.app.Application.class);
  }
}
