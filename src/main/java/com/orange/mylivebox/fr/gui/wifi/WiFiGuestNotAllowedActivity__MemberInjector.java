/*
 * Fills WiFiGuestNotAllowedActivity's injected fields from a Toothpick scope: the base activity's
 * injector sets the inherited fields first, then the device detection instance is looked up in the
 * same scope.
 */
package com.orange.mylivebox.fr.gui.wifi;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

// Generated code from Toothpick. Do not modify!
public final class WiFiGuestNotAllowedActivity__MemberInjector implements MemberInjector<WiFiGuestNotAllowedActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(WiFiGuestNotAllowedActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
  }
}
