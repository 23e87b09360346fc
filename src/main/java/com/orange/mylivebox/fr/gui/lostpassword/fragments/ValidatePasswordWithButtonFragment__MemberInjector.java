/*
 * Gives a ValidatePasswordWithButtonFragment its connectivity manager, which is the only
 * dependency this injector sets.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ValidatePasswordWithButtonFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithButtonFragment> {

  @Override
  public void inject(com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithButtonFragment target, Scope scope) {
    // The value is resolved by the interface type, so whatever the scope binds to that interface
    // is what the fragment receives.
    target.mConnectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
