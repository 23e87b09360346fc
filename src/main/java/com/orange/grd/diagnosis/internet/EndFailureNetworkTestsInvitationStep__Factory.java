/*
 * Toothpick factory for EndFailureNetworkTestsInvitationStep. It creates the step through its
 * no-argument constructor and hands it to EndFailureNetworkTestsInvitationStep__MemberInjector
 * with the caller's scope, because getTargetScope returns that scope unchanged. All five
 * annotation queries answer false, so no scoping, singleton or releasable behaviour is declared,
 * and each createInstance call yields a new step.
 */
package com.orange.grd.diagnosis.internet;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class EndFailureNetworkTestsInvitationStep__Factory implements Factory<EndFailureNetworkTestsInvitationStep> {
  private MemberInjector<EndFailureNetworkTestsInvitationStep> memberInjector = new EndFailureNetworkTestsInvitationStep__MemberInjector();

  @Override public EndFailureNetworkTestsInvitationStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EndFailureNetworkTestsInvitationStep endFailureNetworkTestsInvitationStep = new EndFailureNetworkTestsInvitationStep();
    // The step is returned only after injection, so its connectivity manager is set before any
    // lifecycle method can use it.
    memberInjector.inject(endFailureNetworkTestsInvitationStep, targetScope);
    return endFailureNetworkTestsInvitationStep;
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

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
