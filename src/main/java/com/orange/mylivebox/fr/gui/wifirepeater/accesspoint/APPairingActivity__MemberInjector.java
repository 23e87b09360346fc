/*
 * Fills an APPairingActivity's dependencies from a Toothpick scope. It first runs the superclass
 * AbstractGrdToothpickFragmentActivity injector, then resolves three interfaces: the connectivity
 * manager, device detection and the IErableCenter instance.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class APPairingActivity__MemberInjector implements MemberInjector<APPairingActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector =
      new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(APPairingActivity target, Scope scope) {
    // The superclass runs first so the fields it declares are also set, not only those of this
    // activity.
    superMemberInjector.inject(target, scope);
    target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.deviceDetection = scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
    target.erableCenter = scope.getInstance(com.orange.grd.erablecenterlib.IErableCenter.class);
  }
}
