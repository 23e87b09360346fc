/*
 * Fills three fields of a ChangeLiveboxPasswordFragment from a Toothpick scope, looking each up by
 * its type and casting it to the field's declared type. The fields are assigned directly, so they
 * must stay non-private and in this package.
 */
package com.orange.mylivebox.fr.gui.common.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ChangeLiveboxPasswordFragment__MemberInjector implements MemberInjector<ChangeLiveboxPasswordFragment> {
  /**
   * Each lookup is independent of the others, so the order of the three assignments does not
   * matter.
   */
  @Override public void inject(ChangeLiveboxPasswordFragment target, Scope scope) {
    target.mConnectivityInstance = (ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mTrackingManager = (ITrackingManager) scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    target.mLiveboxAuthenticationController = (LiveboxAuthenticationController) scope.getInstance(com.orange.mylivebox.fr.process.LiveboxAuthenticationController.class);
  }
}
