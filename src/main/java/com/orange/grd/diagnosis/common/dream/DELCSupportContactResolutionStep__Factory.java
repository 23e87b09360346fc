/*
 * Builds DELCSupportContactResolutionStep objects for a Toothpick scope. createInstance makes a
 * plain instance and fills its @Inject fields through the member injector, using the scope from
 * getTargetScope, which is simply the scope passed in. Every annotation query returns false, so
 * the factory reports no scope, singleton or releasable binding and a fresh step is built on each
 * call.
 */
package com.orange.grd.diagnosis.common.dream;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DELCSupportContactResolutionStep__Factory implements Factory<DELCSupportContactResolutionStep> {
  private MemberInjector<DELCSupportContactResolutionStep> memberInjector = new DELCSupportContactResolutionStep__MemberInjector();

  @Override public DELCSupportContactResolutionStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    DELCSupportContactResolutionStep diagnosticHistoryOverviewStep = new DELCSupportContactResolutionStep();
    memberInjector.inject(diagnosticHistoryOverviewStep, targetScope);
    return diagnosticHistoryOverviewStep;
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

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
