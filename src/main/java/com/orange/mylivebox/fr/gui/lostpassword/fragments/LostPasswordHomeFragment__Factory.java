/*
 * Builds LostPasswordHomeFragment objects for Toothpick. It constructs each one with the
 * no-argument constructor and passes it to the member injector, which fills the tracking and
 * connectivity fields. All annotation checks return false, so no scope binding or singleton
 * caching applies.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class LostPasswordHomeFragment__Factory implements Factory<LostPasswordHomeFragment> {
  private MemberInjector<LostPasswordHomeFragment> memberInjector = new LostPasswordHomeFragment__MemberInjector();

  @Override public LostPasswordHomeFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LostPasswordHomeFragment lostPasswordHomeFragment = new LostPasswordHomeFragment();
    memberInjector.inject(lostPasswordHomeFragment, targetScope);
    return lostPasswordHomeFragment;
  }

  /**
   * The target scope is the caller's scope, returned as is.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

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
}
