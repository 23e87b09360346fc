/*
 * Fills the three @Inject fields of the fragment from the given Toothpick scope. onViewCreated and
 * later callbacks read these fields, so injection must run before the fragment's view is created.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ValidatePasswordResetFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordResetFragment> {
  @Override public void inject(com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordResetFragment target, Scope scope) {
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    target.mLiveboxAuthenticationController = scope.getInstance(LiveboxAuthenticationController.class);
  }
}
