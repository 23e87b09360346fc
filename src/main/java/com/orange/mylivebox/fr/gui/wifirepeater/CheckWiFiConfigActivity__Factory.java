/*
 * Creates CheckWiFiConfigActivity objects for Toothpick: createInstance builds one with the
 * no-argument constructor, lets CheckWiFiConfigActivity__MemberInjector fill its injected fields
 * from the scope, and returns it.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckWiFiConfigActivity__Factory implements Factory<CheckWiFiConfigActivity> {
  private MemberInjector<CheckWiFiConfigActivity> memberInjector =
      new CheckWiFiConfigActivity__MemberInjector();

  @Override public CheckWiFiConfigActivity createInstance(Scope scope) {
    // The target scope is the caller's own scope, because getTargetScope returns its argument
    // unchanged.
    Scope targetScope = getTargetScope(scope);
    CheckWiFiConfigActivity checkWiFiConfigActivity = new CheckWiFiConfigActivity();
    memberInjector.inject(checkWiFiConfigActivity, targetScope);
    return checkWiFiConfigActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every annotation flag is false, so Toothpick keeps no single shared instance of this activity
   * and binds it to no named scope.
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
