/*
 * Fills SpeedTestActivity's injected fields from a Toothpick scope: the base-class injector runs
 * first, then each of five service fields is looked up by its type in that same scope.
 */
package com.orange.mylivebox.fr.gui.homelan.speedtest;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.pushstats.PushStatsManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class SpeedTestActivity__MemberInjector implements MemberInjector<SpeedTestActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(SpeedTestActivity target, Scope scope) {
    // Inherited injected fields are filled first through the base-class injector; without this
    // call they would stay unset when the activity is built through this injector.
    this.superMemberInjector.inject(target, scope);
    target.connectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.deviceDetection = scope.getInstance(IDeviceDetection.class);
    target.identity = scope.getInstance(IIdentity.class);
    target.mPushStatsManager = scope.getInstance(PushStatsManager.class);
    target.erableCenter = scope.getInstance(IErableCenter.class);
  }
}
