/*
 * Fills both injected fields of LostPasswordHomeFragment, the connectivity manager and the
 * tracking manager, by asking the given scope for each type. The factory runs this before
 * returning the fragment, so the fields are set before any lifecycle callback reads them.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LostPasswordHomeFragment__MemberInjector implements MemberInjector<LostPasswordHomeFragment> {
  @Override public void inject(LostPasswordHomeFragment target, Scope scope) {
    target.mConnectivity = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mTrackingManager = (ITrackingManager) scope.getInstance(ITrackingManager.class);
  }
}
