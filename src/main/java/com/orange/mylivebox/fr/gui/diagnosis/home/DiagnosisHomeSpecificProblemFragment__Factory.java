/*
 * Builds DiagnosisHomeSpecificProblemFragment instances for Toothpick. createInstance calls the
 * no-argument constructor, then hands the new object to the paired member injector to fill its
 * @Inject fields from the scope. The scope is used exactly as passed in. All five annotation
 * queries return false, so each request yields a new, unscoped instance.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisHomeSpecificProblemFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisHomeSpecificProblemFragment> {
  private MemberInjector<com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisHomeSpecificProblemFragment> memberInjector = new com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisHomeSpecificProblemFragment__MemberInjector();

  @Override public com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisHomeSpecificProblemFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisHomeSpecificProblemFragment diagnosisHomeSpecificProblemFragment = new com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisHomeSpecificProblemFragment();
    // The injected fields are filled only after construction, so they are still null while the
    // constructor runs.
    memberInjector.inject(diagnosisHomeSpecificProblemFragment, targetScope);
    return diagnosisHomeSpecificProblemFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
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

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
