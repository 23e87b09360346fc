/*
 * Toothpick factory that builds an EndSuccessStep with its no-argument constructor and injects it
 * through EndSuccessStep__MemberInjector, using the given scope as the target scope. Every
 * annotation check returns false, so no scope, singleton or releasable binding applies, and each
 * call creates a fresh step.
 */
package com.orange.grd.diagnosis.internet;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class EndSuccessStep__Factory implements Factory<EndSuccessStep> {
  private MemberInjector<EndSuccessStep> memberInjector = new EndSuccessStep__MemberInjector();

  @Override public EndSuccessStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EndSuccessStep endSuccessStep = new EndSuccessStep();
    // Injection is completed before the step is returned, so its identity and connectivity
    // services are ready for initialise and start.
    memberInjector.inject(endSuccessStep, targetScope);
    return endSuccessStep;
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
