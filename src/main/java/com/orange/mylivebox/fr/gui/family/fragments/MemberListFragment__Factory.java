/*
 * Creates MemberListFragment objects for Toothpick: createInstance builds the fragment with its
 * no-argument constructor, then has the paired member injector set its fields from the target
 * scope. All five annotation checks return false, so instances are unscoped, not singleton and not
 * releasable.
 */
package com.orange.mylivebox.fr.gui.family.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class MemberListFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.family.fragments.MemberListFragment> {
  /**
   * One injector is built with the factory and reused for every fragment it creates.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.family.fragments.MemberListFragment> memberInjector =
      new com.orange.mylivebox.fr.gui.family.fragments.MemberListFragment__MemberInjector();

  @Override public com.orange.mylivebox.fr.gui.family.fragments.MemberListFragment createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.family.fragments.MemberListFragment fragment =
        new com.orange.mylivebox.fr.gui.family.fragments.MemberListFragment();
    // Fields are filled before the return, so callers never receive an uninjected fragment.
    memberInjector.inject(fragment, targetScope);
    return fragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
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
