/*
 * Sets the fragment's connectivity manager field from the given Toothpick scope. The factory calls
 * this right after constructing the fragment.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ConfirmPasswordResetFragment__MemberInjector implements MemberInjector<ConfirmPasswordResetFragment> {
  @Override public void inject(ConfirmPasswordResetFragment target, Scope scope) {
    target.mConnectivityInstance = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
