/*
 * Toothpick factory for the fiber requirements fragment. It constructs the fragment with its
 * no-argument constructor and at once fills its injected fields through the paired member
 * injector. Every annotation query returns false and getTargetScope hands back the caller's scope,
 * so each createInstance call builds a fresh, unscoped fragment.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class LiveboxInstallationFiberRequirementsFragment__Factory implements Factory<LiveboxInstallationFiberRequirementsFragment> {
  private MemberInjector<LiveboxInstallationFiberRequirementsFragment> memberInjector = new LiveboxInstallationFiberRequirementsFragment__MemberInjector();

  /**
   * Construction and injection happen together, so the returned fragment already holds its
   * configuration.
   */
  public LiveboxInstallationFiberRequirementsFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LiveboxInstallationFiberRequirementsFragment liveboxInstallationFiberRequirementsFragment = new LiveboxInstallationFiberRequirementsFragment();
    memberInjector.inject(liveboxInstallationFiberRequirementsFragment, targetScope);
    return liveboxInstallationFiberRequirementsFragment;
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
