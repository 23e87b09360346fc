/*
 * Injects an AOMExplainActivity from a Toothpick scope. The parent injector fills the fields
 * inherited from AbstractGrdToothpickFragmentActivity, then the monitor and device-detection
 * fields are looked up by their interface types.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode;

import toothpick.MemberInjector;
import toothpick.Scope;

// GENERATED CODE - DO NOT MODIFY BY HAND

/**
 * Injector responsible for injecting instances of {@link com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMExplainActivity}
 */
public final class AOMExplainActivity__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMExplainActivity> {

  private MemberInjector<com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity> superMemberInjector;

  public AOMExplainActivity__MemberInjector() {
    super();
    this.superMemberInjector = new com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector();
  }

  @Override public void inject(com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMExplainActivity target, Scope scope) {
    // Runs before the subclass assignments so inherited dependencies are in place first.
    superMemberInjector.inject(target, scope);
    // Each getInstance call resolves whatever implementation the scope binds to the named
    // interface.
    target.monitorInstance = scope.getInstance(com.orange.grd.monitor.IMonitor.class);
    target.deviceDetection = scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
  }

}
