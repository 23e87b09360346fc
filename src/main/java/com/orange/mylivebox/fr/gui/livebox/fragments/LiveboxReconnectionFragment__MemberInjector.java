/*
 * Fills the connectivity manager and application fields of LiveboxReconnectionFragment by looking
 * each type up in the given scope; the fragment reads them in onViewCreated and onResume.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LiveboxReconnectionFragment__MemberInjector implements MemberInjector<LiveboxReconnectionFragment> {
  @Override
  public void inject(LiveboxReconnectionFragment target, Scope scope) {
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mApplication = scope.getInstance(Application.class);
  }
}
