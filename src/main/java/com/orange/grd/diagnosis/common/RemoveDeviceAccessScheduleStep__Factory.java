/*
 * Supplies RemoveDeviceAccessScheduleStep objects to toothpick. Each call to createInstance makes
 * a new step and runs the member injector on it, which fills the base step's fields and then
 * mDeviceDetection. All annotation queries report false, so no scope, singleton or releasable
 * behaviour is declared for this binding.
 */
package com.orange.grd.diagnosis.common;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Factory class used to inject dependencies into 'RemoveDeviceAccessScheduleStep'.
 * This factory is not thread safe.
 */
@SuppressWarnings({ "unused", "unchecked" })
public final class RemoveDeviceAccessScheduleStep__Factory implements toothpick.Factory<com.orange.grd.diagnosis.common.RemoveDeviceAccessScheduleStep> {

  private MemberInjector<RemoveDeviceAccessScheduleStep> memberInjector = new RemoveDeviceAccessScheduleStep__MemberInjector();

  @Override
  public com.orange.grd.diagnosis.common.RemoveDeviceAccessScheduleStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    RemoveDeviceAccessScheduleStep removeDeviceAccessScheduleStep = new RemoveDeviceAccessScheduleStep();
    // Injection follows construction, so the step's constructor cannot use mDeviceDetection.
    memberInjector.inject(removeDeviceAccessScheduleStep, targetScope);
    return removeDeviceAccessScheduleStep;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The step is resolved in the same scope it was asked from, with no redirection to another
    // scope.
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
