/*
 * Builds AirboxUsageFragment instances for Toothpick. createInstance calls the no-argument
 * constructor, then fills the @Inject field through the member injector using the scope it was
 * given. Every annotation query returns false and getTargetScope returns the scope unchanged, so
 * each call yields a new, unscoped instance.
 */
package com.orange.mylivebox.fr.gui.dashboard.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AirboxUsageFragment__Factory implements Factory<AirboxUsageFragment> {
  private MemberInjector<AirboxUsageFragment> memberInjector = new AirboxUsageFragment__MemberInjector();

  @SuppressWarnings("unchecked")
  @Override
  public AirboxUsageFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AirboxUsageFragment fragment = new AirboxUsageFragment();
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
