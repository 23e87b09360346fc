/*
 * Toothpick factory for WiFiGuestNotAllowedActivity: createInstance builds the activity with its
 * no-argument constructor and then fills its injected fields through
 * WiFiGuestNotAllowedActivity__MemberInjector, using the scope it was given unchanged.
 */
package com.orange.mylivebox.fr.gui.wifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

// Generated code from Toothpick. Do not modify!
public final class WiFiGuestNotAllowedActivity__Factory implements Factory<WiFiGuestNotAllowedActivity> {
  private MemberInjector<WiFiGuestNotAllowedActivity> memberInjector = new WiFiGuestNotAllowedActivity__MemberInjector();

  @Override public WiFiGuestNotAllowedActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    WiFiGuestNotAllowedActivity wiFiGuestNotAllowedActivity = new WiFiGuestNotAllowedActivity();
    memberInjector.inject(wiFiGuestNotAllowedActivity, targetScope);
    return wiFiGuestNotAllowedActivity;
  }

  /**
   * Every flag is false, so no scope, singleton or releasable binding applies, and each
   * createInstance call returns a new activity.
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
