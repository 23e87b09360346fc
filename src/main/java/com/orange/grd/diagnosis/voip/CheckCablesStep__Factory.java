/*
 * Toothpick factory for CheckCablesStep. createInstance calls the no-argument constructor, then
 * fills the injected fields with CheckCablesStep__MemberInjector in the given scope. Every
 * annotation query returns false and getTargetScope returns the scope unchanged, so each request
 * builds a new, unscoped instance.
 */
package com.orange.grd.diagnosis.voip;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckCablesStep__Factory implements Factory<CheckCablesStep> {

  private MemberInjector<CheckCablesStep> memberInjector = new CheckCablesStep__MemberInjector();

  @Override
  public CheckCablesStep createInstance(Scope scope) {
    scope = getTargetScope(scope);
    CheckCablesStep checkCablesStep = new CheckCablesStep();
    memberInjector.inject(checkCablesStep, scope);
    return checkCablesStep;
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
  public boolean hasSingletonAnnotation() {
    return false;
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
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
