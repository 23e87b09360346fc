/*
 * Builds DiagnosisSymptomSelectionFragment objects for the Toothpick injector. Each createInstance
 * call makes a new fragment with the no-argument constructor and sets its injected connectivity
 * manager from the scope it was given, which is used unchanged. All annotation queries return
 * false, so the instances are not scoped, not singletons and not releasable.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisSymptomSelectionFragment__Factory implements Factory<DiagnosisSymptomSelectionFragment> {
  private MemberInjector<DiagnosisSymptomSelectionFragment> memberInjector = new DiagnosisSymptomSelectionFragment__MemberInjector();

  @Override public DiagnosisSymptomSelectionFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    DiagnosisSymptomSelectionFragment diagnosisSymptomSelectionFragment = new DiagnosisSymptomSelectionFragment();
    memberInjector.inject(diagnosisSymptomSelectionFragment, targetScope);
    return diagnosisSymptomSelectionFragment;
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

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

}
