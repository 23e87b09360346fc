/*
 * Fills the injected fields of a SmartWiFiDisabledActivity from a Toothpick scope. The base-class
 * injector runs first, so the fields declared on AbstractGrdToothpickFragmentActivity are set
 * before this class's own three. Those three are the connectivity manager, the push statistics
 * manager and the monitor, each looked up by its type in the same scope.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.monitor.IMonitor;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.pushstats.PushStatsManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class SmartWiFiDisabledActivity__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiDisabledActivity> {

  /**
   * Created once with this injector and reused for every target it injects.
   */
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(
      com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiDisabledActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.connectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.pushStatsManager = scope.getInstance(PushStatsManager.class);
    target.monitorInstance = scope.getInstance(IMonitor.class);
  }
}
