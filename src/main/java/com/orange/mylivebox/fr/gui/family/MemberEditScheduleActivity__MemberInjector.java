/*
 * Injects a MemberEditScheduleActivity. It runs the base-activity injector and then sets the
 * device-detection field from the scope.
 */
package com.orange.mylivebox.fr.gui.family;

import com.orange.grd.devicedetection.IDeviceDetection;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MemberEditScheduleActivity__MemberInjector
    implements MemberInjector<com.orange.mylivebox.fr.gui.family.MemberEditScheduleActivity> {
  /**
   * This chain goes straight to the AbstractGrdToothpickFragmentActivity injector rather than
   * through the AbstractFamilyActivity injector used by the other family screens.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity> superMemberInjector =
      new com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(
      com.orange.mylivebox.fr.gui.family.MemberEditScheduleActivity target, Scope scope) {
    // Base fields are filled first, then this class's own field.
    this.superMemberInjector.inject(target, scope);
    target.deviceDetection = scope.getInstance(IDeviceDetection.class);
  }
}
