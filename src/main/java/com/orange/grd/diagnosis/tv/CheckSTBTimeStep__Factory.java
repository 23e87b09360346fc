/*
 * Creates CheckSTBTimeStep objects for Toothpick by building the step and having its member
 * injector fill the injected fields from the caller's own scope. Every annotation query returns
 * false, so no singleton, scope or release handling applies.
 */
package com.orange.grd.diagnosis.tv;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckSTBTimeStep__Factory implements Factory<CheckSTBTimeStep> {

  private MemberInjector<CheckSTBTimeStep> memberInjector =
      new CheckSTBTimeStep__MemberInjector();

  @Override
  public CheckSTBTimeStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CheckSTBTimeStep checkSTBTimeStep = new CheckSTBTimeStep();
    // Injection happens before the return, so the connectivity and device detection services are
    // set before the step is used.
    memberInjector.inject(checkSTBTimeStep, targetScope);
    return checkSTBTimeStep;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
