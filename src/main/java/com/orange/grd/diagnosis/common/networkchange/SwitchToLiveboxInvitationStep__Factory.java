/*
 * Toothpick factory for SwitchToLiveboxInvitationStep. Each createInstance call creates a fresh
 * step and injects it through the matching member injector, in the scope that getTargetScope
 * returns unchanged. Every annotation query answers false, so the step is neither a singleton nor
 * scoped nor releasable.
 */
package com.orange.grd.diagnosis.common.networkchange;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "IfCanBeSwitch"})
public final class SwitchToLiveboxInvitationStep__Factory implements Factory<SwitchToLiveboxInvitationStep> {

  private MemberInjector<SwitchToLiveboxInvitationStep> memberInjector = new SwitchToLiveboxInvitationStep__MemberInjector();

  @Override public SwitchToLiveboxInvitationStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SwitchToLiveboxInvitationStep switchToLiveboxInvitationStep =  new SwitchToLiveboxInvitationStep();
    memberInjector.inject(switchToLiveboxInvitationStep, targetScope);
    return switchToLiveboxInvitationStep;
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
