/*
 * Toothpick factory that gives a fresh AskPppCredentialsStep on each request. The no-argument
 * constructor runs, then the member injector fills its fields in the caller's own scope. Every
 * scope, singleton and releasable flag is false, so nothing is cached, unlike DiagnosisSequencer,
 * which is kept in the root scope.
 */
package com.orange.grd.diagnosis.internet;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AskPppCredentialsStep__Factory implements Factory<AskPppCredentialsStep> {
  private MemberInjector<AskPppCredentialsStep> memberInjector = new AskPppCredentialsStep__MemberInjector();

  @Override public AskPppCredentialsStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AskPppCredentialsStep instance = new AskPppCredentialsStep();
    // Injected fields such as mDELCSequencer stay null until this call returns.
    memberInjector.inject(instance, targetScope);
    return instance;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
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

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
