/*
 * Builds WiFiGuestDisplayFragment instances for a Toothpick scope. createInstance calls the
 * no-argument constructor, then passes the object and the scope from getTargetScope to the member
 * injector, which fills its @Inject fields. The has* methods all answer false, so the factory
 * declares no scope, singleton or releasable annotation.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class WiFiGuestDisplayFragment__Factory implements Factory<WiFiGuestDisplayFragment> {
  private MemberInjector<WiFiGuestDisplayFragment> memberInjector = new WiFiGuestDisplayFragment__MemberInjector();

  @Override public WiFiGuestDisplayFragment createInstance(Scope scope) {
    WiFiGuestDisplayFragment wiFiGuestDisplayFragment = new WiFiGuestDisplayFragment();
    // getTargetScope returns its argument, so fields are resolved from the caller's own scope.
    Scope targetScope = getTargetScope(scope);
    memberInjector.inject(wiFiGuestDisplayFragment, targetScope);
    return wiFiGuestDisplayFragment;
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

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
