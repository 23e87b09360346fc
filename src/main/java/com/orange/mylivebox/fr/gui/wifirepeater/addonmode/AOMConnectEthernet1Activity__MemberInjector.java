/*
 * Fills the injectable fields of an AOMConnectEthernet1Activity from a Toothpick scope. inject
 * first delegates to the AbstractGrdToothpickFragmentActivity injector for the inherited fields,
 * then sets the activity's own connectivity field.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode;

import toothpick.MemberInjector;
import toothpick.Scope;

// GENERATED CODE - DO NOT MODIFY BY HAND

/**
 * Injector responsible for injecting instances of {@link com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMConnectEthernet1Activity}
 */
public final class AOMConnectEthernet1Activity__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMConnectEthernet1Activity> {

  private MemberInjector<com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity> superMemberInjector;

  public AOMConnectEthernet1Activity__MemberInjector() {
    super();
    this.superMemberInjector = new com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector();
  }

  @Override public void inject(com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMConnectEthernet1Activity target, Scope scope) {
    // Parent fields are set first, so the whole class hierarchy is filled from the same scope
    // before the subclass field is assigned.
    superMemberInjector.inject(target, scope);
    target.connectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }

}
