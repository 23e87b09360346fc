/*
 * Creates WiFiScheduleActivity objects for the Toothpick injector. createInstance builds the
 * activity with its no-argument constructor, then passes it to a member injector that fills its
 * fields from the scope chosen by getTargetScope.
 */
package com.orange.mylivebox.fr.gui.wifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WiFiScheduleActivity__Factory implements Factory<WiFiScheduleActivity> {
  private MemberInjector<WiFiScheduleActivity> memberInjector = new WiFiScheduleActivity__MemberInjector();

  @Override public WiFiScheduleActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    WiFiScheduleActivity wiFiScheduleActivity = new WiFiScheduleActivity();
    memberInjector.inject(wiFiScheduleActivity, targetScope);
    return wiFiScheduleActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * This flag and the four below it all return false, so the created activity gets no scope,
   * singleton or releasable handling.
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
