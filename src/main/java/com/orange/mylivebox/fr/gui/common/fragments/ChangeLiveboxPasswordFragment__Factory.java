/*
 * Toothpick factory for the fragment: it builds an instance with the no-argument constructor and
 * fills its @Inject fields from the given scope. Because it reports no scope, singleton or
 * releasable annotations, each call returns a new instance.
 */
package com.orange.mylivebox.fr.gui.common.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ChangeLiveboxPasswordFragment__Factory implements Factory<ChangeLiveboxPasswordFragment> {
  private MemberInjector<ChangeLiveboxPasswordFragment> memberInjector = new ChangeLiveboxPasswordFragment__MemberInjector();

  /**
   * Injection happens here, before the instance is returned to Toothpick.
   */
  @Override public ChangeLiveboxPasswordFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ChangeLiveboxPasswordFragment changeLiveboxPasswordFragment = new ChangeLiveboxPasswordFragment();
    memberInjector.inject(changeLiveboxPasswordFragment, targetScope);
    return changeLiveboxPasswordFragment;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
