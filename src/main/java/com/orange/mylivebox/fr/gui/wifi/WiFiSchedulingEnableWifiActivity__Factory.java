/*
 * Creates WiFiSchedulingEnableWifiActivity objects for Toothpick. createInstance calls the
 * no-argument constructor, then lets WiFiSchedulingEnableWifiActivity__MemberInjector fill the new
 * activity's fields before returning it.
 */
package com.orange.mylivebox.fr.gui.wifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WiFiSchedulingEnableWifiActivity__Factory implements Factory<WiFiSchedulingEnableWifiActivity> {
  private MemberInjector<WiFiSchedulingEnableWifiActivity> memberInjector = new WiFiSchedulingEnableWifiActivity__MemberInjector();

  @Override public WiFiSchedulingEnableWifiActivity createInstance(Scope scope) {
    // getTargetScope returns the scope as passed, so injection uses the caller's scope.
    Scope targetScope = getTargetScope(scope);
    WiFiSchedulingEnableWifiActivity wiFiScheduleActivity = new WiFiSchedulingEnableWifiActivity();
    memberInjector.inject(wiFiScheduleActivity, targetScope);
    return wiFiScheduleActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * This flag and the four below it all return false, so no scope, singleton or releasable rule
   * applies.
   */
  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
