/*
 * Creates WiFiGuestFirstUseFragment for a Toothpick scope in three steps. It builds the object
 * with the no-argument constructor, picks the scope through getTargetScope, and lets the member
 * injector set its @Inject fields before returning it.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class WiFiGuestFirstUseFragment__Factory implements Factory<WiFiGuestFirstUseFragment> {
  private MemberInjector<WiFiGuestFirstUseFragment> memberInjector = new WiFiGuestFirstUseFragment__MemberInjector();

  @Override public WiFiGuestFirstUseFragment createInstance(Scope scope) {
    WiFiGuestFirstUseFragment wiFiGuestFirstUseFragment = new WiFiGuestFirstUseFragment();
    Scope targetScope = getTargetScope(scope);
    memberInjector.inject(wiFiGuestFirstUseFragment, targetScope);
    return wiFiGuestFirstUseFragment;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * Returns the scope unchanged. Since every has* method answers false, the factory declares no
   * scope, singleton or releasable annotation of its own.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
