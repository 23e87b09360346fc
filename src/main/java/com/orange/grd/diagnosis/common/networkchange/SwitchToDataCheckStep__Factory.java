/*
 * Builds SwitchToDataCheckStep instances for the Toothpick injector: each call uses the
 * no-argument constructor, so the step starts at the reachability check, then fills the injected
 * fields.
 */
package com.orange.grd.diagnosis.common.networkchange;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class SwitchToDataCheckStep__Factory implements Factory<SwitchToDataCheckStep> {
  private MemberInjector<SwitchToDataCheckStep> memberInjector = new SwitchToDataCheckStep__MemberInjector();

  @Override
  public SwitchToDataCheckStep createInstance(Scope scope) {
    // The target scope is the scope passed in, so dependencies resolve from the caller's scope.
    scope = getTargetScope(scope);
    SwitchToDataCheckStep switchToDataCheckStep = new SwitchToDataCheckStep();
    memberInjector.inject(switchToDataCheckStep, scope);
    return switchToDataCheckStep;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With every annotation flag false, nothing is cached, and each createInstance call returns a
   * new step.
   */
  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
