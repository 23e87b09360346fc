/*
 * Fills a WiFiRepeaterInstallActivity from a Toothpick scope: the base-class injector sets the
 * inherited fields, then the erableCenter, pushtStatManager and deviceDetection fields are set.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.pushstats.PushStatsManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WiFiRepeaterInstallActivity__MemberInjector
    implements MemberInjector<WiFiRepeaterInstallActivity> {
  /**
   * Sets only the fields declared in AbstractGrdToothpickFragmentActivity.
   */
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector =
      new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(WiFiRepeaterInstallActivity target, Scope scope) {
    // Inherited fields are set before the subclass fields; the three lookups that follow do not
    // depend on one another.
    superMemberInjector.inject(target, scope);
    target.erableCenter = scope.getInstance(IErableCenter.class);
    target.pushtStatManager = scope.getInstance(PushStatsManager.class);
    target.deviceDetection = scope.getInstance(IDeviceDetection.class);
  }
}
