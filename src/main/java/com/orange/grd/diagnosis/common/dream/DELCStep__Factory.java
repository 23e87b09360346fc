/*
 * Builds DELCStep instances for Toothpick. createInstance constructs the step and has the member
 * injector fill its @Inject fields from the scope.
 */
package com.orange.grd.diagnosis.common.dream;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

// Factory for binding
public final class DELCStep__Factory implements Factory<DELCStep> {
  private MemberInjector<DELCStep> memberInjector = new DELCStep__MemberInjector();

  @Override public DELCStep createInstance(Scope scope) {
      // getTargetScope returns the given scope, so dependencies come from the caller's scope.
      Scope targetScope = getTargetScope(scope);
      DELCStep dELCStep = new DELCStep();
    this.memberInjector.inject(dELCStep, targetScope);
    return dELCStep;
    }

  /**
   * Every annotation flag is false, so the binding is unscoped and each call creates a new
   * DELCStep.
   */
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
}
