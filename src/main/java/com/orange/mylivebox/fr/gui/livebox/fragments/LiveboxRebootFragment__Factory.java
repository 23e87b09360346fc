/*
 * Toothpick factory that creates LiveboxRebootFragment and fills its @Inject fields from the given
 * scope through the generated member injector.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

// This class is generated, do not modify it.
public final class LiveboxRebootFragment__Factory implements Factory<LiveboxRebootFragment> {
  private MemberInjector<LiveboxRebootFragment>  memberInjector = new LiveboxRebootFragment__MemberInjector();

  /**
   * Builds a fragment with no constructor arguments, then injects it in the scope from
   * getTargetScope.
   */
  @Override public LiveboxRebootFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LiveboxRebootFragment liveboxRebootFragment = new LiveboxRebootFragment();
    memberInjector.inject(liveboxRebootFragment, targetScope);
    return liveboxRebootFragment;
  }

  /**
   * Returns the caller's scope unchanged, so injection uses that scope directly.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every flag below is false, so the fragment carries no releasable, singleton or scope
   * annotation.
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
