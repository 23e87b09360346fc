/*
 * Fills an AOMFindRepeaterActivity from a Toothpick scope. The
 * AbstractGrdToothpickFragmentActivity injector runs first for the inherited fields, then the
 * connectivity manager and device detection are resolved by interface and stored on the activity.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode;

import toothpick.MemberInjector;
import toothpick.Scope;

// GENERATED CODE - DO NOT MODIFY BY HAND

/**
 * Injector responsible for injecting instances of {@link com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMFindRepeaterActivity}
 */
public final class AOMFindRepeaterActivity__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMFindRepeaterActivity> {

  private MemberInjector<com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity> superMemberInjector;

  public AOMFindRepeaterActivity__MemberInjector() {
    super();
    this.superMemberInjector = new com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector();
  }

  @Override public void inject(com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMFindRepeaterActivity target, Scope scope) {
    // The superclass pass comes first, so the inherited fields are populated before the two
    // subclass fields are assigned.
    superMemberInjector.inject(target, scope);
    // Both lookups use the same scope that the parent injector received.
    target.connectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.deviceDetection = scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
  }

}
