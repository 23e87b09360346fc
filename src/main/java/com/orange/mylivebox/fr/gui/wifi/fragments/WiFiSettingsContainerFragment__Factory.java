/*
 * Builds WiFiSettingsContainerFragment objects for Toothpick. createInstance calls the no-argument
 * constructor and then passes the new fragment to the member injector, which fills its injected
 * fields from the scope.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class WiFiSettingsContainerFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.wifi.fragments.WiFiSettingsContainerFragment> {
  private MemberInjector<WiFiSettingsContainerFragment> memberInjector = new WiFiSettingsContainerFragment__MemberInjector();

  @Override
  public WiFiSettingsContainerFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    WiFiSettingsContainerFragment wiFiSettingsContainerFragment = new WiFiSettingsContainerFragment();
    // Injection happens only after the constructor returns, so the injected fields are not yet set
    // while the fragment is being constructed.
    memberInjector.inject(wiFiSettingsContainerFragment, targetScope);
    return wiFiSettingsContainerFragment;
  }

  /**
   * Every annotation check returns false, so Toothpick treats the fragment as unscoped and builds
   * a new one for each request.
   */
  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Injection uses the caller's scope as given.
    return scope;
  }
}
