/*
 * Builds ServicesFragment instances for Toothpick by calling the no-argument constructor and then
 * running ServicesFragment__MemberInjector with the caller's scope. Every annotation query returns
 * false and getTargetScope returns the scope it receives, so each call yields a new instance bound
 * to the current scope.
 */
package com.orange.mylivebox.fr.gui.dashboard.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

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

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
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
