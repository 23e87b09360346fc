/*
 * Fills the injected fields of AirboxUsageActivity from a Toothpick scope.
 */
package com.orange.mylivebox.fr.gui.dashboard;

import com.orange.grd.monitor.IMonitor;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

/** Members injector for com.orange.mylivebox.fr.gui.dashboard.AirboxUsageActivity */
@SuppressWarnings("unchecked")
public final class AirboxUsageActivity__MemberInjector implements MemberInjector<AirboxUsageActivity> {
  private MemberInjector superMemberInjector =
      new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(AirboxUsageActivity target, Scope scope) {
    // The parent class's fields are filled first, then mMonitorInstance, which the activity's
    // onResume and onStop depend on.
    superMemberInjector.inject(target, scope);
    target.mMonitorInstance = scope.getInstance(IMonitor.class);
  }

}
