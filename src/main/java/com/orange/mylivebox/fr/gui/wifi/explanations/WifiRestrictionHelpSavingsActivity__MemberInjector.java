/*
 * Fills the injectable fields of WifiRestrictionHelpSavingsActivity from a Toothpick scope.
 * Inherited fields are set first through the AbstractGrdToothpickFragmentActivity injector, then
 * erableCenter is set from the scope's IErableCenter binding.
 */
package com.orange.mylivebox.fr.gui.wifi.explanations;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class WifiRestrictionHelpSavingsActivity__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpSavingsActivity> {
  private MemberInjector<com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity> superMemberInjector =
      new com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(com.orange.mylivebox.fr.gui.wifi.explanations.WifiRestrictionHelpSavingsActivity target, Scope scope) {
    // Superclass fields are injected before the subclass field, following constructor order.
    superMemberInjector.inject(target, scope);
    target.erableCenter = scope.getInstance(com.orange.grd.erablecenterlib.IErableCenter.class);
  }
}
