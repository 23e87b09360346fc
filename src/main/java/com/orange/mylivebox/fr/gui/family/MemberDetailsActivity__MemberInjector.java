/*
 * Injects a MemberDetailsActivity. It chains to the AbstractFamilyActivity injector for inherited
 * fields, then resolves the device-detection field by its interface type from the same scope.
 */
package com.orange.mylivebox.fr.gui.family;

import com.orange.grd.devicedetection.IDeviceDetection;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MemberDetailsActivity__MemberInjector
    implements MemberInjector<com.orange.mylivebox.fr.gui.family.MemberDetailsActivity> {
  private MemberInjector<com.orange.mylivebox.fr.gui.family.AbstractFamilyActivity> superMemberInjector =
      new com.orange.mylivebox.fr.gui.family.AbstractFamilyActivity__MemberInjector();

  @Override
  public void inject(com.orange.mylivebox.fr.gui.family.MemberDetailsActivity target, Scope scope) {
    // Running the parent injector first fills the family-service field and the base activity
    // fields before the subclass field.
    this.superMemberInjector.inject(target, scope);
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
  }
}
