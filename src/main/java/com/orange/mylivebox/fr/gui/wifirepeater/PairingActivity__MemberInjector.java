/*
 * Fills a PairingActivity from a Toothpick scope: inherited fields go first through the base-class
 * injector, then the connectivity, deviceDetection and erableCenter fields.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PairingActivity__MemberInjector implements MemberInjector<PairingActivity> {
  /**
   * Sets only the fields declared in AbstractGrdToothpickFragmentActivity.
   */
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector =
      new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(PairingActivity target, Scope scope) {
    // Runs before the subclass lookups so inherited fields are set first; the three lookups after
    // it are independent of each other.
    superMemberInjector.inject(target, scope);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.deviceDetection = scope.getInstance(IDeviceDetection.class);
    target.erableCenter = scope.getInstance(IErableCenter.class);
  }
}
