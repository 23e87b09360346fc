/*
 * Builds a SmartWiFiDisabledActivity for Toothpick by calling its no-argument constructor and then
 * filling its injected fields, including the inherited ones, from the scope passed in.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class SmartWiFiDisabledActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiDisabledActivity> {

  /**
   * Created once with the factory and shared by every createInstance call.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiDisabledActivity> memberInjector = new com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiDisabledActivity__MemberInjector();

  @Override public com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiDisabledActivity createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiDisabledActivity activity = new com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiDisabledActivity();
    memberInjector.inject(activity, targetScope);
    return activity;
  }

  /**
   * Every flag here returns false, so the activity is not bound to a named scope and is not kept
   * as a singleton or releasable instance.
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

  /**
   * No scope switching: dependencies are resolved in the scope the caller supplied.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
