/*
 * Creates CheckCablesToTNTOrSatelliteStep objects for Toothpick: createInstance builds the step,
 * then has the member injector fill its injected fields from getTargetScope, which returns the
 * caller's own scope. Every annotation query returns false, so no singleton, scope or release
 * handling applies.
 */
package com.orange.grd.diagnosis.tv;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckCablesToTNTOrSatelliteStep__Factory implements Factory<CheckCablesToTNTOrSatelliteStep> {

  private MemberInjector<CheckCablesToTNTOrSatelliteStep> memberInjector =
      new CheckCablesToTNTOrSatelliteStep__MemberInjector();

  @Override
  public CheckCablesToTNTOrSatelliteStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CheckCablesToTNTOrSatelliteStep checkCablesToTNTOrSatelliteStep = new CheckCablesToTNTOrSatelliteStep();
    // Fields are filled before the step is returned, so its identity and connectivity services are
    // set before any caller uses it.
    memberInjector.inject(checkCablesToTNTOrSatelliteStep, targetScope);
    return checkCablesToTNTOrSatelliteStep;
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
