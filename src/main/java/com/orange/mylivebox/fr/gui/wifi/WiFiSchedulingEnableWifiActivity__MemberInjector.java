/*
 * Injects a WiFiSchedulingEnableWifiActivity from a Toothpick scope, setting the base-class fields
 * first and then its device-detection field.
 */
package com.orange.mylivebox.fr.gui.wifi;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WiFiSchedulingEnableWifiActivity__MemberInjector implements MemberInjector<WiFiSchedulingEnableWifiActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(WiFiSchedulingEnableWifiActivity target, Scope scope) {
    // The AbstractGrdToothpickFragmentActivity injector runs first, so the inherited fields are
    // set before the subclass's own field.
    superMemberInjector.inject(target, scope);
    // mDeviceDetection gets the scope's binding for IDeviceDetection.
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
  }
}
