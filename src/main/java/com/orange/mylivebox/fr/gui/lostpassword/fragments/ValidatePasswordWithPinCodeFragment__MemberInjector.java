/*
 * Fills three fields of a ValidatePasswordWithPinCodeFragment from a Toothpick scope: the
 * connectivity manager, the tracking manager and the authentication controller.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ValidatePasswordWithPinCodeFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithPinCodeFragment> {

  @Override
  public void inject(com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithPinCodeFragment target, Scope scope) {
    target.mConnectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    // This lookup uses a concrete class rather than an interface, so the scope must bind or be
    // able to build LiveboxAuthenticationController itself.
    target.mLiveboxAuthenticationController = scope.getInstance(com.orange.mylivebox.fr.process.LiveboxAuthenticationController.class);
  }
}
