/*
 * Creates WifiRestrictionConfigActivity objects for Toothpick. createInstance calls the
 * no-argument constructor, then lets WifiRestrictionConfigActivity__MemberInjector fill the new
 * activity's fields before returning it.
 */
package com.orange.mylivebox.fr.gui.wifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WifiRestrictionConfigActivity__Factory implements Factory<WifiRestrictionConfigActivity> {
  private MemberInjector<WifiRestrictionConfigActivity> memberInjector = new WifiRestrictionConfigActivity__MemberInjector();

  @Override public WifiRestrictionConfigActivity createInstance(Scope scope) {
    // getTargetScope returns the scope as passed, so injection uses the caller's scope.
    Scope targetScope = getTargetScope(scope);
    WifiRestrictionConfigActivity wifiRestrictionConfigActivity = new WifiRestrictionConfigActivity();
    memberInjector.inject(wifiRestrictionConfigActivity, targetScope);
    return wifiRestrictionConfigActivity;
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
