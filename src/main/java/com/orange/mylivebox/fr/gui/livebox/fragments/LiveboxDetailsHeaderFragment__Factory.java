/*
 * Toothpick Factory for LiveboxDetailsHeaderFragment. It constructs the fragment with its
 * no-argument constructor and immediately runs LiveboxDetailsHeaderFragment__MemberInjector on it
 * against the given scope, so the fragment comes back with its dependencies set. With all scope,
 * singleton and releasable flags false, each call yields a fresh instance.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class LiveboxDetailsHeaderFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsHeaderFragment> {
  /**
   * Held once per factory and shared by all createInstance calls.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsHeaderFragment> memberInjector = new com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsHeaderFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsHeaderFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsHeaderFragment component = new com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxDetailsHeaderFragment();
    memberInjector.inject(component, targetScope);
    return component;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // No narrower scope is chosen; lookups use the scope passed to createInstance.
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
