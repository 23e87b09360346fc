/*
 * Fills the injectable fields of a DataTrafficActivity from a Toothpick scope.
 */
package com.orange.mylivebox.fr.gui.traffic;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("CheckReturnValue")
public final class DataTrafficActivity__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.traffic.DataTrafficActivity> {
  private MemberInjector<com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity> superMemberInjector = new com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(com.orange.mylivebox.fr.gui.traffic.DataTrafficActivity target, Scope scope) {
    // Superclass fields are injected first, so inherited members are set before the
    // device-detection field is assigned.
    this.superMemberInjector.inject(target, scope);
    target.mDeviceDetection = scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
  }
}
