/*
 * Fills the two @Inject fields of WiFiGuestDisplayFragment from the given scope by direct
 * assignment, so those fields cannot be private. onViewCreated calls mSMSSendIntentProvider, so
 * this must run before the view is created.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.tools.sms.SMSSendIntentProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class WiFiGuestDisplayFragment__MemberInjector implements MemberInjector<WiFiGuestDisplayFragment> {
  @Override public void inject(WiFiGuestDisplayFragment target, Scope scope) {
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mSMSSendIntentProvider = scope.getInstance(SMSSendIntentProvider.class);
  }
}
