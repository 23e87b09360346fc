/*
 * Toothpick Factory for LiveboxInternetAccessFragment. createInstance builds a new fragment,
 * resolves the target scope (here simply the argument), and has
 * LiveboxInternetAccessFragment__MemberInjector assign its injected fields before returning it.
 * All annotation queries answer false, so no instance is cached or released by scope.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class LiveboxInternetAccessFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxInternetAccessFragment> {
  /**
   * The same injector object serves every fragment this factory creates.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxInternetAccessFragment> memberInjector = new com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxInternetAccessFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxInternetAccessFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxInternetAccessFragment component = new com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxInternetAccessFragment();
    // Injection runs before the fragment is returned, so callers never see it with unset
    // dependencies.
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
