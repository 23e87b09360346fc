/*
 * Fills the three injected fields of InstallPagesProposalActivityFragment from a Toothpick scope,
 * looking each one up by its interface type.
 */
package com.orange.mylivebox.fr.gui.installpages.fragments;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

/** Injector for {@link InstallPagesProposalActivityFragment}. */
@SuppressWarnings("unchecked")
public final class InstallPagesProposalActivityFragment__MemberInjector implements MemberInjector<InstallPagesProposalActivityFragment> {
  

  /**
   * No superclass injector is called here, unlike the activity injectors, so only these three
   * fields are set.
   */
  @Override public void inject(InstallPagesProposalActivityFragment target, Scope scope) {
    target.mConnectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mIdentityInstance = scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
