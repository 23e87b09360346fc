/*
 * Builds SwitchToLiveboxUnknownLiveboxStep for Toothpick: createInstance calls the no-argument
 * constructor, then fills the @Inject fields through the member injector in the scope it was
 * given. Every annotation query returns false, so the factory declares no scope, singleton or
 * releasable binding for the step.
 */
package com.orange.grd.diagnosis.common.networkchange;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class SwitchToLiveboxUnknownLiveboxStep__Factory implements Factory<SwitchToLiveboxUnknownLiveboxStep> {
  private MemberInjector<SwitchToLiveboxUnknownLiveboxStep> memberInjector = new SwitchToLiveboxUnknownLiveboxStep__MemberInjector();

  @Override public SwitchToLiveboxUnknownLiveboxStep createInstance(Scope scope) {
    // getTargetScope returns its argument, so dependencies resolve in the caller's own scope.
    Scope targetScope = getTargetScope(scope);
    SwitchToLiveboxUnknownLiveboxStep switchToLiveboxUnknownLiveboxStep = new SwitchToLiveboxUnknownLiveboxStep();
    memberInjector.inject(switchToLiveboxUnknownLiveboxStep, targetScope);
    return switchToLiveboxUnknownLiveboxStep;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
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
}
