/*
 * Sets the injectable fields of WifiRestrictionHelpSecurityActivity from a Toothpick scope.
 * Inherited fields are filled first by the AbstractGrdToothpickFragmentActivity injector, then
 * erableCenter receives the instance the scope holds for IErableCenter.
 */
package com.orange.mylivebox.fr.gui.wifi.explanations;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class WifiRestrictionHelpSecurityActivity__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpSecurityActivity> {
  private MemberInjector<com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity> superMemberInjector =
      new com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpSecurityActivity target, Scope scope) {
    // Parent-class fields are set before the subclass field, in the same order as construction.
    superMemberInjector.inject(target, scope);
    target.erableCenter = scope.getInstance(com.orange.grd.erablecenterlib.IErableCenter.class);
  }
}
