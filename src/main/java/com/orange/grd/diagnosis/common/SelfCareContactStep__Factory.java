/*
 * Supplies SelfCareContactStep objects to toothpick. createInstance builds a fresh step, which
 * sets its own screen reference in the constructor, and then injects the base fields and
 * mDELCSequencer from the requesting scope. Every annotation flag is false, so nothing is cached
 * or bound to a scope.
 */
package com.orange.grd.diagnosis.common;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Factory class used to inject dependencies into 'SelfCareContactStep'.
 * This factory is not thread safe.
 */
@SuppressWarnings({ "unused", "unchecked" })
public final class SelfCareContactStep__Factory implements toothpick.Factory<com.orange.grd.diagnosis.common.SelfCareContactStep> {

  private MemberInjector<SelfCareContactStep> memberInjector = new SelfCareContactStep__MemberInjector();

  @Override
  public com.orange.grd.diagnosis.common.SelfCareContactStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SelfCareContactStep selfCareContactStep = new SelfCareContactStep();
    // mDELCSequencer is null until this call returns, so only initialise and later methods may use
    // it.
    memberInjector.inject(selfCareContactStep, targetScope);
    return selfCareContactStep;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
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
