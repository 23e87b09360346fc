/*
 * Fills the dependency fields of an AbstractWifiOrEthAdvicesActivity from a Toothpick scope: the
 * AbstractGrdToothpickFragmentActivity injector sets the fields it covers, then three fields of
 * this type are resolved by type.
 */
package com.orange.mylivebox.fr.gui.advices;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractWifiOrEthAdvicesActivity__MemberInjector implements MemberInjector<AbstractWifiOrEthAdvicesActivity> {
  private MemberInjector superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(AbstractWifiOrEthAdvicesActivity target, Scope scope) {
    // The base fields are filled first, so the subclass assignments run on an already injected
    // base.
    superMemberInjector.inject(target, scope);
    target.mPushStatsManager = scope.getInstance(com.orange.pushstats.PushStatsManager.class);
    target.deviceDetection = scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
    target.erableCenter = scope.getInstance(com.orange.grd.erablecenterlib.IErableCenter.class);
  }
}
