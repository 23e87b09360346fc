/*
 * Toothpick factory that builds a new SwitchToLiveboxFailStep on every createInstance call and
 * injects it through SwitchToLiveboxFailStep__MemberInjector. All annotation checks return false,
 * so nothing is scoped, cached as a singleton or releasable. getTargetScope passes the given scope
 * through, so the step is injected in the caller's scope.
 */
package com.orange.grd.diagnosis.common.networkchange;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "IfCanBeSwitch"})
public final class SwitchToLiveboxFailStep__Factory implements Factory<SwitchToLiveboxFailStep> {

  private MemberInjector<SwitchToLiveboxFailStep> memberInjector = new SwitchToLiveboxFailStep__MemberInjector();

  @Override public SwitchToLiveboxFailStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SwitchToLiveboxFailStep switchToLiveboxFailStep =  new SwitchToLiveboxFailStep();
    memberInjector.inject(switchToLiveboxFailStep, targetScope);
    return switchToLiveboxFailStep;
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
