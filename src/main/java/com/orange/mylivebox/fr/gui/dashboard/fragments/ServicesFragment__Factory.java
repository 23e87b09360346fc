package com.orange.mylivebox.fr.gui.dashboard.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Toothpick factory. It builds the fragment with the no-argument constructor, then injects its
 * members from the given scope.
 */
public final class ServicesFragment__Factory implements Factory<ServicesFragment> {
  private MemberInjector<ServicesFragment> memberInjector = new ServicesFragment__MemberInjector();

  @SuppressWarnings("unchecked")
  @Override
  public ServicesFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ServicesFragment fragment = new ServicesFragment();
    memberInjector.inject(fragment, targetScope);
    return fragment;
  }

  /**
   * There are no scope annotations, so a new fragment is made on every request and injected from
   * the caller's scope.
   */
  @Override
  public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope currentScope) {
    return currentScope;
  }
}
