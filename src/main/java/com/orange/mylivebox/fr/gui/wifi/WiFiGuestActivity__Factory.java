/*
 * Toothpick factory for WiFiGuestActivity: createInstance builds the activity with its no-argument
 * constructor and then fills its injected fields through WiFiGuestActivity__MemberInjector, using
 * the scope it was given unchanged.
 */
package com.orange.mylivebox.fr.gui.wifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

// Generated code from Toothpick. Do not modify!
public final class WiFiGuestActivity__Factory implements Factory<WiFiGuestActivity> {
  private MemberInjector<WiFiGuestActivity> memberInjector = new WiFiGuestActivity__MemberInjector();

  @Override public WiFiGuestActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    WiFiGuestActivity wiFiGuestActivity = new WiFiGuestActivity();
    memberInjector.inject(wiFiGuestActivity, targetScope);
    return wiFiGuestActivity;
  }

  /**
   * Every flag is false, so there is no scope or singleton binding and each createInstance call
   * returns a new activity.
   */
  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
