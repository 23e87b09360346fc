/*
 * Fills a CheckWiFiConfigActivity's injected fields from a Toothpick scope, first through the
 * injector for AbstractGrdToothpickFragmentActivity and then with three fields of its own.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckWiFiConfigActivity__MemberInjector
    implements MemberInjector<CheckWiFiConfigActivity> {
  /**
   * Sets the fields declared in the base activity class, which this injector does not assign
   * itself.
   */
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector =
      new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(CheckWiFiConfigActivity target, Scope scope) {
    // Runs first so inherited fields are set before this class's own; all four steps read from the
    // same scope.
    superMemberInjector.inject(target, scope);
    // The three lookups below do not depend on each other, so their order does not matter.
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.deviceDetection = scope.getInstance(IDeviceDetection.class);
    target.appConfiguration = scope.getInstance(IGrdConfiguration.class);
  }
}
