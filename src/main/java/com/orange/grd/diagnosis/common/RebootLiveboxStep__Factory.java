/*
 * Supplies RebootLiveboxStep objects to toothpick. createInstance builds each step with its
 * no-argument constructor, then has the member injector fill its fields from the scope it was
 * requested in. Every annotation query answers false, so the factory declares no scope, singleton
 * or releasable binding.
 */
package com.orange.grd.diagnosis.common;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Factory class used to inject dependencies into 'RebootLiveboxStep'.
 * This factory is not thread safe.
 */
@SuppressWarnings({ "unused", "unchecked" })
public final class RebootLiveboxStep__Factory implements toothpick.Factory<com.orange.grd.diagnosis.common.RebootLiveboxStep> {

  private MemberInjector<RebootLiveboxStep> memberInjector = new RebootLiveboxStep__MemberInjector();

  @Override
  public com.orange.grd.diagnosis.common.RebootLiveboxStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    RebootLiveboxStep rebootLiveboxStep = new RebootLiveboxStep();
    // Fields are filled only after the constructor returns, so the step's constructor cannot rely
    // on any injected field.
    memberInjector.inject(rebootLiveboxStep, targetScope);
    return rebootLiveboxStep;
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
