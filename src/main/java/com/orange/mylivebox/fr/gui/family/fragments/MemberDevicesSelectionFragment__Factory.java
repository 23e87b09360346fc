/*
 * Creates MemberDevicesSelectionFragment objects for Toothpick: createInstance builds the fragment
 * with its no-argument constructor, then has the paired member injector set its fields from the
 * target scope. All five annotation checks return false, so instances are unscoped, not singleton
 * and not releasable.
 */
package com.orange.mylivebox.fr.gui.family.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class MemberDevicesSelectionFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.family.fragments.MemberDevicesSelectionFragment> {
  /**
   * One injector is built with the factory and reused for every fragment it creates.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.family.fragments.MemberDevicesSelectionFragment> memberInjector =
      new com.orange.mylivebox.fr.gui.family.fragments.MemberDevicesSelectionFragment__MemberInjector();

  @Override public com.orange.mylivebox.fr.gui.family.fragments.MemberDevicesSelectionFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.family.fragments.MemberDevicesSelectionFragment fragment =
        new com.orange.mylivebox.fr.gui.family.fragments.MemberDevicesSelectionFragment();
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
