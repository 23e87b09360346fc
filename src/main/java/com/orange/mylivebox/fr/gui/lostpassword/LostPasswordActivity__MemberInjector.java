/*
 * Sets LostPasswordActivity's three injected fields from a Toothpick scope after the parent
 * class's injector has run. onBackPressed, onKeyScanned and onPINCodeValidated call
 * mLiveboxAuthenticationController, and onHomeFragmentReset reads mConnectivityInstance, so
 * injection must finish before those callbacks fire.
 */
package com.orange.mylivebox.fr.gui.lostpassword;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LostPasswordActivity__MemberInjector
    implements MemberInjector<LostPasswordActivity> {
  private MemberInjector superMemberInjector =
      new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(LostPasswordActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.mConnectivityInstance =
        scope.getInstance(ILiveboxConnectivityManager.class);
    target.mTrackingManager =
        scope.getInstance(ITrackingManager.class);
    target.mLiveboxAuthenticationController =
        scope.getInstance(LiveboxAuthenticationController.class);
  }
}
