/*
 * Toothpick factory building DiagnosisHomeSymptomSelectionFragment. createInstance calls the
 * no-argument constructor, then lets the member injector fill the connectivity field from the
 * scope it was given, since getTargetScope returns that scope unchanged. Every annotation query
 * answers false, so each request yields a fresh, unscoped instance.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisHomeSymptomSelectionFragment__Factory implements Factory<DiagnosisHomeSymptomSelectionFragment> {
  /**
   * One injector instance is reused for every fragment this factory builds.
   */
  private MemberInjector<DiagnosisHomeSymptomSelectionFragment> memberInjector = new DiagnosisHomeSymptomSelectionFragment__MemberInjector();

  @Override public DiagnosisHomeSymptomSelectionFragment createInstance(Scope scope) {
    Scope toothpickRegistryScope = getTargetScope(scope);
    DiagnosisHomeSymptomSelectionFragment diagnosisHomeSymptomSelectionFragment = new DiagnosisHomeSymptomSelectionFragment();
    memberInjector.inject(diagnosisHomeSymptomSelectionFragment, toothpickRegistryScope);
    return diagnosisHomeSymptomSelectionFragment;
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

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
