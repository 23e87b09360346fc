/*
 * Creates MemberDetailsFragment objects for Toothpick: createInstance builds the fragment with its
 * no-argument constructor, then lets the paired member injector set its fields from the target
 * scope. All five annotation checks return false, so instances are unscoped, not singleton and not
 * releasable.
 */
package com.orange.mylivebox.fr.gui.family.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class MemberDetailsFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.family.fragments.MemberDetailsFragment> {
  /**
   * A single injector is created with the factory and shared by every fragment it builds.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.family.fragments.MemberDetailsFragment> memberInjector =
      new com.orange.mylivebox.fr.gui.family.fragments.MemberDetailsFragment__MemberInjector();

  @Override public com.orange.mylivebox.fr.gui.family.fragments.MemberDetailsFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.family.fragments.MemberDetailsFragment fragment =
        new com.orange.mylivebox.fr.gui.family.fragments.MemberDetailsFragment();
    memberInjector.inject(fragment, targetScope);
    return fragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    // The requesting scope is used as is, so fields resolve from the caller's own scope.
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
