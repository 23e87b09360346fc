/*
 * Produces WiFiModifySettingsFragment instances for a Toothpick scope. The object is built with
 * its no-argument constructor, then the member injector fills its @Inject fields from the scope
 * given by getTargetScope before the instance is returned.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class WiFiModifySettingsFragment__Factory implements Factory<WiFiModifySettingsFragment> {
  private MemberInjector<WiFiModifySettingsFragment> memberInjector = new WiFiModifySettingsFragment__MemberInjector();

  @Override public WiFiModifySettingsFragment createInstance(Scope scope) {
    WiFiModifySettingsFragment wiFiModifySettingsFragment = new WiFiModifySettingsFragment();
    Scope targetScope = getTargetScope(scope);
    memberInjector.inject(wiFiModifySettingsFragment, targetScope);
    return wiFiModifySettingsFragment;
  }

  /**
   * This and the other has* methods return false, so the binding carries no scope, singleton or
   * releasable annotation.
   */
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
