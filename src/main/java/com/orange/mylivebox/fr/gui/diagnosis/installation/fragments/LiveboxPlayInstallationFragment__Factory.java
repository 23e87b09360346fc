/*
 * Toothpick factory for the DSL-filter step fragment. It constructs the fragment with its
 * no-argument constructor and injects the tracking manager through the paired member injector.
 * Every annotation query returns false and the caller's scope is kept, so each call returns a new,
 * unscoped fragment.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class LiveboxPlayInstallationFragment__Factory implements Factory<LiveboxPlayInstallationFragment> {
  private MemberInjector<LiveboxPlayInstallationFragment> memberInjector = new LiveboxPlayInstallationFragment__MemberInjector();

  /**
   * A fragment from here has no arguments, so it shows ETHERNET_FILTER, the first step.
   */
  public LiveboxPlayInstallationFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LiveboxPlayInstallationFragment liveboxPlayInstallationFragment = new LiveboxPlayInstallationFragment();
    memberInjector.inject(liveboxPlayInstallationFragment, targetScope);
    return liveboxPlayInstallationFragment;
  }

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

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
