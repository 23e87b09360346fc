/*
 * Creates RoamingActivity objects for Toothpick: createInstance calls the no-argument constructor,
 * lets RoamingActivity__MemberInjector fill its fields from the scope, and returns the activity.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class RoamingActivity__Factory implements Factory<RoamingActivity> {
  private MemberInjector<RoamingActivity> memberInjector = new RoamingActivity__MemberInjector();

  @Override public RoamingActivity createInstance(Scope scope) {
    // Because getTargetScope returns its argument, the caller's scope is the one used for
    // injection.
    Scope targetScope = getTargetScope(scope);
    RoamingActivity roamingActivity = new RoamingActivity();
    memberInjector.inject(roamingActivity, targetScope);
    return roamingActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All flags are false, so Toothpick keeps no shared RoamingActivity and binds it to no named
   * scope.
   */
  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
