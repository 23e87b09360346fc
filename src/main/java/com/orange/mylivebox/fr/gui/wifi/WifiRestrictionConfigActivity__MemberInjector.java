/*
 * Injects a WifiRestrictionConfigActivity from a Toothpick scope, setting the base activity's
 * fields first and then a monitor and an authentication controller.
 */
package com.orange.mylivebox.fr.gui.wifi;

import com.orange.grd.monitor.IMonitor;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WifiRestrictionConfigActivity__MemberInjector implements MemberInjector<WifiRestrictionConfigActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(WifiRestrictionConfigActivity target, Scope scope) {
    // The inherited fields are filled first, through the base-class injector.
    superMemberInjector.inject(target, scope);
    // Both lookups use the same scope: monitorInstance gets the IMonitor binding, and
    // liveboxAuthenticationController gets the LiveboxAuthenticationController binding.
    target.monitorInstance = scope.getInstance(IMonitor.class);
    target.liveboxAuthenticationController = scope.getInstance(LiveboxAuthenticationController.class);
  }
}
