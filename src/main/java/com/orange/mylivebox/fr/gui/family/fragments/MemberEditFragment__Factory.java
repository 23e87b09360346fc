/*
 * Creates MemberEditFragment objects for Toothpick: createInstance builds the fragment with its
 * no-argument constructor, then has the paired member injector set its fields from the target
 * scope. All five annotation checks return false, so instances are unscoped, not singleton and not
 * releasable.
 */
package com.orange.mylivebox.fr.gui.family.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class MemberEditFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.family.fragments.MemberEditFragment> {
  /**
   * A single injector is created with the factory and shared by every fragment it builds.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.family.fragments.MemberEditFragment> memberInjector =
      new com.orange.mylivebox.fr.gui.family.fragments.MemberEditFragment__MemberInjector();

  @Override public com.orange.mylivebox.fr.gui.family.fragments.MemberEditFragment createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.family.fragments.MemberEditFragment fragment =
        new com.orange.mylivebox.fr.gui.family.fragments.MemberEditFragment();
    memberInjector.inject(fragment, targetScope);
    return fragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    // The scope passed in is returned unchanged, so dependencies come from the requester's scope.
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
