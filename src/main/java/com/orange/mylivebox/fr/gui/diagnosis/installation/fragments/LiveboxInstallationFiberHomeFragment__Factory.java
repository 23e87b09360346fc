/*
 * Toothpick factory for the fiber home fragment. It constructs the fragment with its no-argument
 * constructor and injects its fields through the matching member injector. Every annotation query
 * returns false and the caller's scope is used unchanged, so each call yields a new, unscoped
 * fragment.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class LiveboxInstallationFiberHomeFragment__Factory implements Factory<LiveboxInstallationFiberHomeFragment> {
  private MemberInjector<LiveboxInstallationFiberHomeFragment> memberInjector = new LiveboxInstallationFiberHomeFragment__MemberInjector();

  /**
   * Injection runs right after construction, so the configuration field is set before the instance
   * is returned.
   */
  public LiveboxInstallationFiberHomeFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LiveboxInstallationFiberHomeFragment liveboxInstallationFiberHomeFragment = new LiveboxInstallationFiberHomeFragment();
    memberInjector.inject(liveboxInstallationFiberHomeFragment, targetScope);
    return liveboxInstallationFiberHomeFragment;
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
