/*
 * Builds DiagnosisHomeActivity instances for Toothpick. createInstance constructs the activity
 * with its no-argument constructor and passes it, with the resolved scope, to
 * DiagnosisHomeActivity__MemberInjector to fill its fields.
 */
package com.orange.mylivebox.fr.gui.diagnosis;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisHomeActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.diagnosis.DiagnosisHomeActivity> {
  private MemberInjector<DiagnosisHomeActivity> memberInjector = new com.orange.mylivebox.fr.gui.diagnosis.DiagnosisHomeActivity__MemberInjector();

  @Override public DiagnosisHomeActivity createInstance(Scope scope) {
    // The target scope is simply the caller's scope (see getTargetScope), so dependencies come
    // from wherever the factory was asked.
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.diagnosis.DiagnosisHomeActivity target = new com.orange.mylivebox.fr.gui.diagnosis.DiagnosisHomeActivity();
    memberInjector.inject(target, targetScope);
    return target;
  }

  /**
   * This query and the four below all return false, so the class is reported as having no scope,
   * singleton or releasable marker.
   */
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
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
