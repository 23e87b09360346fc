/*
 * Fills the injectable fields of a WiFiScheduleActivity from a given Toothpick scope, starting
 * with the base-class fields.
 */
package com.orange.mylivebox.fr.gui.wifi;

import com.orange.grd.monitor.IMonitor;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WiFiScheduleActivity__MemberInjector implements MemberInjector<WiFiScheduleActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(WiFiScheduleActivity target, Scope scope) {
    // The base activity's fields are injected first, through the separate injector held in
    // superMemberInjector.
    superMemberInjector.inject(target, scope);
    // monitorInstance receives whatever the scope binds to IMonitor.
    target.monitorInstance = scope.getInstance(IMonitor.class);
  }
}
