/*
 * Toothpick factory that builds a CheckYourCablesStep through its no-argument constructor and
 * fills its @Inject fields with CheckYourCablesStep__MemberInjector, using the scope it is given
 * unchanged. Every annotation flag returns false, so no scope, singleton or releasable binding is
 * declared. Each createInstance call builds a new step.
 */
package com.orange.grd.diagnosis.internet;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckYourCablesStep__Factory implements Factory<CheckYourCablesStep> {
  private MemberInjector<CheckYourCablesStep> memberInjector = new CheckYourCablesStep__MemberInjector();

  @Override public CheckYourCablesStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CheckYourCablesStep checkYourCablesStep = new CheckYourCablesStep();
    // Injection runs before the step is returned, so callers always receive a step whose services
    // are already set.
    memberInjector.inject(checkYourCablesStep, targetScope);
    return checkYourCablesStep;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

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

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
