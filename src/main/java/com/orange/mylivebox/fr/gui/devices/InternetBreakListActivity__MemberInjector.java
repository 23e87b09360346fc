/*
 * Sets the injected fields of an InternetBreakListActivity from a Toothpick scope. The parent
 * activity class's injector runs first, then mDeviceDetection is fetched from the scope by its
 * IDeviceDetection type.
 */
package com.orange.mylivebox.fr.gui.devices;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetBreakListActivity__MemberInjector implements MemberInjector<InternetBreakListActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(InternetBreakListActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    // Inherited fields are already set when this assignment runs.
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
  }
}
