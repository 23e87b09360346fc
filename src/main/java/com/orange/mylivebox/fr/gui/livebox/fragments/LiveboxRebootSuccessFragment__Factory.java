/*
 * Toothpick factory that creates LiveboxRebootSuccessFragment and injects its fields from the
 * given scope through the generated member injector.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

// This class is generated, do not modify it.
public final class LiveboxRebootSuccessFragment__Factory implements Factory<LiveboxRebootSuccessFragment> {
  private MemberInjector<LiveboxRebootSuccessFragment>  memberInjector = new LiveboxRebootSuccessFragment__MemberInjector();

  /**
   * Creates the fragment with its no-argument constructor, then injects it in the scope returned
   * by getTargetScope.
   */
  @Override public LiveboxRebootSuccessFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LiveboxRebootSuccessFragment liveboxRebootSuccessFragment = new LiveboxRebootSuccessFragment();
    memberInjector.inject(liveboxRebootSuccessFragment, targetScope);
    return liveboxRebootSuccessFragment;
  }

  /**
   * Returns the given scope as is; no narrower scope is chosen.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All annotation flags are false: no releasable, singleton or scope annotation applies.
   */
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

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
