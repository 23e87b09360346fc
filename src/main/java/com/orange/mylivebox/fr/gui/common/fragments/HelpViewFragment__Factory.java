/*
 * Lets Toothpick build a HelpViewFragment: createInstance calls the no-argument constructor, then
 * fills the injected fields through the matching member injector using the given scope. Every
 * annotation flag returns false, so no instance is cached and each request gets a new fragment.
 */
package com.orange.mylivebox.fr.gui.common.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class HelpViewFragment__Factory implements Factory<HelpViewFragment> {
  private MemberInjector<HelpViewFragment> memberInjector = new com.orange.mylivebox.fr.gui.common.fragments.HelpViewFragment__MemberInjector();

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

  @Override public HelpViewFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    HelpViewFragment target = new HelpViewFragment();
    memberInjector.inject(target, targetScope);
    return target;
  }

  /**
   * Returns the caller's scope unchanged, because the fragment is bound to no particular scope.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
