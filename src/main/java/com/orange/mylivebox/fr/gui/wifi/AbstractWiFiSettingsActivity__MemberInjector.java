/*
 * Toothpick member injector: runs the parent activity's injector first, then sets mMonitorInstance
 * from the scope's IMonitor binding.
 */
package com.orange.mylivebox.fr.gui.wifi;

import com.orange.grd.monitor.IMonitor;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractWiFiSettingsActivity__MemberInjector implements MemberInjector<AbstractWiFiSettingsActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(AbstractWiFiSettingsActivity target, Scope scope) {
    // Parent fields are filled before this class's field.
    superMemberInjector.inject(target, scope);
    target.mMonitorInstance = scope.getInstance(IMonitor.class);
  }
}
