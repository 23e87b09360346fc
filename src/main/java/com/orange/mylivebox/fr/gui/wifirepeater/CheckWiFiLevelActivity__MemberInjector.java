/*
 * Fills a CheckWiFiLevelActivity's injected fields from a Toothpick scope: first the fields
 * inherited from AbstractGrdToothpickFragmentActivity, then the activity's own detection,
 * connectivity and erableCenter fields.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckWiFiLevelActivity__MemberInjector
    implements MemberInjector<CheckWiFiLevelActivity> {
  /**
   * Used only to set the fields that the base activity class declares.
   */
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector =
      new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(CheckWiFiLevelActivity target, Scope scope) {
    // Base-class fields are injected before the subclass fields, from the same scope.
    superMemberInjector.inject(target, scope);
    // Each of these three lookups stands alone, so they may be reordered without effect.
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.erableCenter = scope.getInstance(IErableCenter.class);
  }
}
