/*
 * Sets the decorator's connectivity manager and tracking manager from a Toothpick scope. The
 * decorator's constructors trigger this through Toothpick.inject on the scope they open for their
 * activity.
 */
package com.orange.mylivebox.fr.gui.dashboard;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

/** Members injector for com.orange.mylivebox.fr.gui.dashboard.LiveboxPasswordUpdateOnClickListenerDecorator */
@SuppressWarnings("unchecked")
public final class LiveboxPasswordUpdateOnClickListenerDecorator__MemberInjector implements MemberInjector<LiveboxPasswordUpdateOnClickListenerDecorator> {
  @Override public void inject(LiveboxPasswordUpdateOnClickListenerDecorator target, Scope scope) {
    // No parent injector runs here, so only these two fields are set. onClick reads mConnectivity,
    // and each of the three dialog choices records an event through mTrackingManager.
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }

}
