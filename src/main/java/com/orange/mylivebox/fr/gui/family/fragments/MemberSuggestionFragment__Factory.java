/*
 * Creates MemberSuggestionFragment objects for Toothpick: createInstance builds the fragment with
 * its no-argument constructor, then has the paired member injector set its fields from the target
 * scope. All five annotation checks return false, so instances are unscoped, not singleton and not
 * releasable.
 */
package com.orange.mylivebox.fr.gui.family.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class MemberSuggestionFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.family.fragments.MemberSuggestionFragment> {
  /**
   * A single injector is created with the factory and shared by every fragment it builds.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.family.fragments.MemberSuggestionFragment> memberInjector =
      new com.orange.mylivebox.fr.gui.family.fragments.MemberSuggestionFragment__MemberInjector();

  @Override public com.orange.mylivebox.fr.gui.family.fragments.MemberSuggestionFragment createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.family.fragments.MemberSuggestionFragment fragment =
        new com.orange.mylivebox.fr.gui.family.fragments.MemberSuggestionFragment();
    // Injection runs on the new fragment before it is returned, so its fields are already set for
    // the caller.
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
