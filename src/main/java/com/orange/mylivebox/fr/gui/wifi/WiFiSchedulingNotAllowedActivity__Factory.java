/*
 * Creates WiFiSchedulingNotAllowedActivity objects for Toothpick. createInstance calls the
 * no-argument constructor, then lets WiFiSchedulingNotAllowedActivity__MemberInjector fill the new
 * activity's fields before returning it.
 */
package com.orange.mylivebox.fr.gui.wifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WiFiSchedulingNotAllowedActivity__Factory implements Factory<WiFiSchedulingNotAllowedActivity> {
  private MemberInjector<WiFiSchedulingNotAllowedActivity> memberInjector = new WiFiSchedulingNotAllowedActivity__MemberInjector();

  @Override public WiFiSchedulingNotAllowedActivity createInstance(Scope scope) {
    // getTargetScope hands back the scope unchanged, so the fields are drawn from the caller's
    // scope.
    Scope targetScope = getTargetScope(scope);
    WiFiSchedulingNotAllowedActivity wiFiSchedulingNotAllowedActivity = new WiFiSchedulingNotAllowedActivity();
    memberInjector.inject(wiFiSchedulingNotAllowedActivity, targetScope);
    return wiFiSchedulingNotAllowedActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * This flag and the four below it all return false, so the activity gets no scope, singleton or
   * releasable handling.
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
