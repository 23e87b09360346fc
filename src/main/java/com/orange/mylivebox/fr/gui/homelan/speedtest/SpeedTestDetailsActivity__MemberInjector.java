/*
 * Fills SpeedTestDetailsActivity's injected fields from a Toothpick scope: the base-class injector
 * runs first, then four service fields are looked up by type; unlike the speed test activity's
 * injector, no identity field is set.
 */
package com.orange.mylivebox.fr.gui.homelan.speedtest;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.pushstats.PushStatsManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class SpeedTestDetailsActivity__MemberInjector implements MemberInjector<SpeedTestDetailsActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(SpeedTestDetailsActivity target, Scope scope) {
    // Base-class fields must be injected here too, since this injector replaces the one the
    // superclass would use; skipping it leaves them unset.
    this.superMemberInjector.inject(target, scope);
    target.connectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.deviceDetection = scope.getInstance(IDeviceDetection.class);
    target.mPushStatsManager = scope.getInstance(PushStatsManager.class);
    target.erableCenter = scope.getInstance(IErableCenter.class);
  }
}
