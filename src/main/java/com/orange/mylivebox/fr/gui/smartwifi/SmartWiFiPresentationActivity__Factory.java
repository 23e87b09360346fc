/*
 * Builds a SmartWiFiPresentationActivity for Toothpick by calling its no-argument constructor and
 * then filling both its inherited and its own injected fields from the scope passed in.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class SmartWiFiPresentationActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiPresentationActivity> {

  /**
   * One injector instance is held for the factory's lifetime and reused on each createInstance
   * call.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiPresentationActivity> memberInjector = new com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiPresentationActivity__MemberInjector();

  @Override public com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiPresentationActivity createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiPresentationActivity activity = new com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiPresentationActivity();
    memberInjector.inject(activity, targetScope);
    return activity;
  }

  /**
   * All of these flags return false, so Toothpick treats the activity as unscoped and keeps no
   * singleton or releasable copy of it.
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
   * Returns its argument, so injection uses exactly the scope the caller passed in.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
