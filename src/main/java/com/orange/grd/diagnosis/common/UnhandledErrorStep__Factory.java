/*
 * Supplies UnhandledErrorStep objects to toothpick. Each request builds a new step and injects the
 * base fields, then mDELCSequencer, from the requesting scope, which is also the target scope. All
 * annotation queries answer false, so the factory asks for no singleton, scoping or release
 * handling.
 */
package com.orange.grd.diagnosis.common;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Factory class used to inject dependencies into 'UnhandledErrorStep'.
 * This factory is not thread safe.
 */
@SuppressWarnings({ "unused", "unchecked" })
public final class UnhandledErrorStep__Factory implements toothpick.Factory<com.orange.grd.diagnosis.common.UnhandledErrorStep> {

  private MemberInjector<UnhandledErrorStep> memberInjector = new UnhandledErrorStep__MemberInjector();

  @Override
  public com.orange.grd.diagnosis.common.UnhandledErrorStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    UnhandledErrorStep unhandledErrorStep = new UnhandledErrorStep();
    // initialise uses mDELCSequencer, so it must only run after this injection.
    memberInjector.inject(unhandledErrorStep, targetScope);
    return unhandledErrorStep;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
