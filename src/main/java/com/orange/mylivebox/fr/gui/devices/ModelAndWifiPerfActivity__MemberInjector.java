/*
 * Fills a ModelAndWifiPerfActivity's dependency fields from a Toothpick scope. It first runs the
 * parent activity's injector, then resolves the device detection, connectivity manager and
 * identity instances by their interface types.
 */
package com.orange.mylivebox.fr.gui.devices;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

// NOTE: Code generated from annotations introduced in Toothpick.
public final class ModelAndWifiPerfActivity__MemberInjector implements MemberInjector<ModelAndWifiPerfActivity> {
  /**
   * Delegating to the parent's injector keeps inherited fields filled without listing them again
   * here.
   */
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(ModelAndWifiPerfActivity target, Scope scope) {
    // Runs before the subclass assignments, so parent-level dependencies are set first.
    superMemberInjector.inject(target, scope);
    target.deviceDetection = scope.getInstance(IDeviceDetection.class);
    target.connectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.identity = scope.getInstance(IIdentity.class);
  }
}
