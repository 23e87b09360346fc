/*
 * Injects a FamilyActivity. It runs the AbstractFamilyActivity injector first, which also reaches
 * the AbstractGrdToothpickFragmentActivity fields, then assigns the device-detection field from
 * the scope.
 */
package com.orange.mylivebox.fr.gui.family;

import com.orange.grd.devicedetection.IDeviceDetection;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FamilyActivity__MemberInjector
    implements MemberInjector<com.orange.mylivebox.fr.gui.family.FamilyActivity> {
  private MemberInjector<com.orange.mylivebox.fr.gui.family.AbstractFamilyActivity> superMemberInjector =
      new com.orange.mylivebox.fr.gui.family.AbstractFamilyActivity__MemberInjector();

  @Override
  public void inject(com.orange.mylivebox.fr.gui.family.FamilyActivity target, Scope scope) {
    // Parent fields must be set before this class's own field, matching the order of the class
    // hierarchy.
    this.superMemberInjector.inject(target, scope);
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
  }
}
