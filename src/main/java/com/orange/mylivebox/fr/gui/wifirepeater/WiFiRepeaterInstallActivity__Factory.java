/*
 * Creates WiFiRepeaterInstallActivity objects for Toothpick: createInstance builds one with the
 * no-argument constructor, hands it with the scope to WiFiRepeaterInstallActivity__MemberInjector
 * to fill its fields, and returns it.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WiFiRepeaterInstallActivity__Factory
    implements Factory<WiFiRepeaterInstallActivity> {
  private MemberInjector<WiFiRepeaterInstallActivity> memberInjector =
      new WiFiRepeaterInstallActivity__MemberInjector();

  @Override public WiFiRepeaterInstallActivity createInstance(Scope scope) {
    // getTargetScope gives back the scope it receives, so the caller's scope supplies every
    // injected value.
    Scope targetScope = getTargetScope(scope);
    WiFiRepeaterInstallActivity wiFiRepeaterInstallActivity = new WiFiRepeaterInstallActivity();
    memberInjector.inject(wiFiRepeaterInstallActivity, targetScope);
    return wiFiRepeaterInstallActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Each annotation flag is false, so Toothpick treats this activity as unscoped and holds no
   * single shared instance of it.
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
