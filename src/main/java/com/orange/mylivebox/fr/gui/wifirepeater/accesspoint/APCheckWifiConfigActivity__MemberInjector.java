/*
 * Fills an APCheckWifiConfigActivity's injectable fields from a Toothpick scope. It runs the
 * injector for its AbstractGrdToothpickFragmentActivity superclass first, then resolves the
 * connectivity manager and the device detection interface for the two subclass fields.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class APCheckWifiConfigActivity__MemberInjector
    implements MemberInjector<APCheckWifiConfigActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector =
      new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(APCheckWifiConfigActivity target, Scope scope) {
    // Base-class fields are declared on the superclass, so skipping this call would leave the
    // inherited dependencies unset.
    superMemberInjector.inject(target, scope);
    target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.deviceDetection = scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
  }
}
