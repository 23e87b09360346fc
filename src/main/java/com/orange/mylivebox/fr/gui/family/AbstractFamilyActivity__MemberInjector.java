/*
 * Sets the family-service field of an AbstractFamilyActivity from a Toothpick scope. It first runs
 * the AbstractGrdToothpickFragmentActivity injector, so subclass injectors that chain to this one
 * fill the whole inheritance chain in one call.
 */
package com.orange.mylivebox.fr.gui.family;

import com.orange.grd.familyref.IFamilyService;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractFamilyActivity__MemberInjector
    implements MemberInjector<com.orange.mylivebox.fr.gui.family.AbstractFamilyActivity> {
  private MemberInjector<com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity> superMemberInjector =
      new com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(com.orange.mylivebox.fr.gui.family.AbstractFamilyActivity target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    // Resolved by the IFamilyService interface type, so the scope's binding for that interface
    // decides which object is assigned.
    target.familyInstance = scope.getInstance(IFamilyService.class);
  }
}
