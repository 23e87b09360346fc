/*
 * Sets WiFiActivationActivity's injected fields from a Toothpick scope. The parent activity's
 * injector runs first, so inherited fields are set before this class's tracking manager and
 * connectivity manager.
 */
package com.orange.mylivebox.fr.gui.wifi;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Injection Member Injector Factory class for class WiFiActivationActivity
 *
 */
public final class WiFiActivationActivity__MemberInjector implements MemberInjector<WiFiActivationActivity> {
  private  MemberInjector superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(WiFiActivationActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    // Each field is looked up in the scope by its interface type.
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
