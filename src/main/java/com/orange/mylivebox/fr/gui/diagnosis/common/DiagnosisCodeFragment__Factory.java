/*
 * Toothpick factory that creates a DiagnosisCodeFragment with its no-argument constructor and then
 * injects its fields through DiagnosisCodeFragment__MemberInjector, using the scope it is given,
 * since getTargetScope returns that scope unchanged. Every annotation query returns false, so the
 * factory neither caches nor scopes what it builds and each call returns a new fragment.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

// Factory for com.orange.mylivebox.fr.gui.diagnosis.common.DiagnosisCodeFragment
public final class DiagnosisCodeFragment__Factory implements Factory<DiagnosisCodeFragment> {

  private MemberInjector<DiagnosisCodeFragment> memberInjector = new DiagnosisCodeFragment__MemberInjector();

  @Override public DiagnosisCodeFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);

    DiagnosisCodeFragment instance = new DiagnosisCodeFragment();

    memberInjector.inject(instance, targetScope);
    return instance;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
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

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

}
