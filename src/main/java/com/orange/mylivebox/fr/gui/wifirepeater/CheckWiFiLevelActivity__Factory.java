/*
 * Creates CheckWiFiLevelActivity objects for Toothpick: createInstance calls the no-argument
 * constructor, has CheckWiFiLevelActivity__MemberInjector inject its fields from the scope, and
 * returns the filled-in activity.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckWiFiLevelActivity__Factory implements Factory<CheckWiFiLevelActivity> {
  private MemberInjector<CheckWiFiLevelActivity> memberInjector =
      new CheckWiFiLevelActivity__MemberInjector();

  @Override public CheckWiFiLevelActivity createInstance(Scope scope) {
    // getTargetScope hands back the scope it is given, so injection uses the caller's scope
    // directly.
    Scope targetScope = getTargetScope(scope);
    CheckWiFiLevelActivity checkWiFiLevelActivity = new CheckWiFiLevelActivity();
    memberInjector.inject(checkWiFiLevelActivity, targetScope);
    return checkWiFiLevelActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With all five flags false, Toothpick treats the activity as unscoped and does not hold a
   * shared singleton.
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
