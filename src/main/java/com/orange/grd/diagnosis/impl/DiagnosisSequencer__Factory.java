/*
 * Toothpick factory for DiagnosisSequencer that binds it to the root scope. getTargetScope returns
 * scope.getRootScope(), and the scope and singleton flags are true, so one sequencer is kept and
 * shared by every child scope. createInstance builds it with the no-argument constructor and fills
 * its fields from the root scope.
 */
package com.orange.grd.diagnosis.impl;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisSequencer__Factory implements Factory<DiagnosisSequencer> {
  private MemberInjector<DiagnosisSequencer> memberInjector = new DiagnosisSequencer__MemberInjector();

  @Override public DiagnosisSequencer createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    DiagnosisSequencer instance = new DiagnosisSequencer();
    memberInjector.inject(instance, targetScope);
    return instance;
  }

  @Override public Scope getTargetScope(Scope scope) {
    // Injection targets the root scope, so the sequencer's dependencies resolve there, not in the
    // caller's child scope.
    return scope.getRootScope();
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public boolean hasSingletonAnnotation() {
    return true;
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
