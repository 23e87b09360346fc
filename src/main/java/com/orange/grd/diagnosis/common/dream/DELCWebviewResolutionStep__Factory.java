/*
 * Builds DELCWebviewResolutionStep objects for a Toothpick scope. createInstance makes a plain
 * instance and injects its fields in the scope from getTargetScope, which returns the scope it is
 * given. Every annotation query returns false, so the factory declares no scope, singleton or
 * releasable binding and builds a new step each time.
 */
package com.orange.grd.diagnosis.common.dream;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DELCWebviewResolutionStep__Factory implements Factory<DELCWebviewResolutionStep> {
  private MemberInjector<DELCWebviewResolutionStep> memberInjector = new DELCWebviewResolutionStep__MemberInjector();

  @Override public DELCWebviewResolutionStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    DELCWebviewResolutionStep diagnosticHistoryOverviewStep = new DELCWebviewResolutionStep();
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
