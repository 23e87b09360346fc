/*
 * Builds DELCVisuStep objects for a Toothpick scope: createInstance makes a plain instance and
 * injects its fields in the scope from getTargetScope, which is the scope passed in. All
 * annotation queries return false, so there is no scope or singleton binding and each call yields
 * a new step.
 */
package com.orange.grd.diagnosis.common.dream;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DELCVisuStep__Factory implements Factory<DELCVisuStep> {
  private MemberInjector<DELCVisuStep> memberInjector = new DELCVisuStep__MemberInjector();

  @Override public DELCVisuStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    DELCVisuStep diagnosticHistoryOverviewStep = new DELCVisuStep();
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
