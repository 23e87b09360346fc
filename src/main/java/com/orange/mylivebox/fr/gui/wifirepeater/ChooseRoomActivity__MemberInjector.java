/*
 * Fills a ChooseRoomActivity from a Toothpick scope: the base-class injector runs first, then the
 * activity's erableCenter and deviceDetection fields are set.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ChooseRoomActivity__MemberInjector
    implements MemberInjector<ChooseRoomActivity> {
  /**
   * Sets only the fields declared in AbstractGrdToothpickFragmentActivity.
   */
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector =
      new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(ChooseRoomActivity target, Scope scope) {
    // Inherited fields are injected before the two subclass fields, and both steps read from one
    // scope.
    superMemberInjector.inject(target, scope);
    target.erableCenter = scope.getInstance(IErableCenter.class);
    target.deviceDetection = scope.getInstance(IDeviceDetection.class);
  }
}
