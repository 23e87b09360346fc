/*
 * Builds DeviceScheduleActivity objects for the Toothpick dependency-injection library.
 * createInstance calls the no-argument constructor and then hands the new activity to a
 * DeviceScheduleActivity__MemberInjector, which fills its injected fields from the scope. The
 * scope passed in is used as it is, and every annotation query answers false.
 */
package com.orange.mylivebox.fr.gui.devices;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeviceScheduleActivity__Factory implements Factory<DeviceScheduleActivity> {
  private MemberInjector<DeviceScheduleActivity> memberInjector =
      new DeviceScheduleActivity__MemberInjector();

  @Override public DeviceScheduleActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    DeviceScheduleActivity deviceScheduleActivity = new DeviceScheduleActivity();
    // Injection runs after the constructor returns, so field initializers in the activity cannot
    // yet use mDeviceDetection.
    memberInjector.inject(deviceScheduleActivity, targetScope);
    return deviceScheduleActivity;
  }

  /**
   * Returns the caller's scope, so dependencies resolve exactly where the instance was requested.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With all of these false, Toothpick sees no singleton, releasable or scope binding for this
   * activity.
   */
  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
