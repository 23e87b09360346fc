/*
 * Sets AbstractWiFiSettingsDisplayFragment's connectivity manager, tracking manager and SMS intent
 * provider from a Toothpick scope. onViewCreated uses the SMS provider without a null check, while
 * the display update checks the connectivity manager for null.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.tools.sms.SMSSendIntentProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Injection Member Injector Factory class for class AbstractWiFiSettingsDisplayFragment
 *
 */
public final class AbstractWiFiSettingsDisplayFragment__MemberInjector implements MemberInjector<AbstractWiFiSettingsDisplayFragment> {
  @Override
  public void inject(AbstractWiFiSettingsDisplayFragment target, Scope scope) {
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    target.mSMSSendIntentProvider = scope.getInstance(SMSSendIntentProvider.class);
  }
}
