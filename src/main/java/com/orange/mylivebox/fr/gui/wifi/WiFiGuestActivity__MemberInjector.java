/*
 * Fills WiFiGuestActivity's injected fields from a Toothpick scope: the base activity's injector
 * sets the inherited fields first, then the monitor and the Application are looked up in the same
 * scope.
 */
package com.orange.mylivebox.fr.gui.wifi;

import android.app.Application;

import com.orange.grd.monitor.IMonitor;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

// Generated code from Toothpick. Do not modify!
public final class WiFiGuestActivity__MemberInjector implements MemberInjector<WiFiGuestActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(WiFiGuestActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    // Both lookups use the scope passed in, which the factory does not change.
    target.mMonitorInstance = scope.getInstance(IMonitor.class);
    target.mApplication = scope.getInstance(Application.class);
  }
}
