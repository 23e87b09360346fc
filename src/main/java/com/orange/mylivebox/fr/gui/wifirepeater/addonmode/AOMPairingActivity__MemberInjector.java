/*
 * Injects an AOMPairingActivity from a Toothpick scope. The AbstractGrdToothpickFragmentActivity
 * injector handles the inherited fields first, then the activity's mConnectivity field is set.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode;

import toothpick.MemberInjector;
import toothpick.Scope;

// GENERATED CODE - DO NOT MODIFY BY HAND

/**
 * Injector responsible for injecting instances of {@link com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMPairingActivity}
 */
public final class AOMPairingActivity__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMPairingActivity> {

  private MemberInjector<com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity> superMemberInjector;

  public AOMPairingActivity__MemberInjector() {
    super();
    this.superMemberInjector = new com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector();
  }

  @Override public void inject(com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMPairingActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    // The field gets whatever ILiveboxConnectivityManager implementation the scope binds to that
    // interface.
    target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }

}
