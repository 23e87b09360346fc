/*
 * Creates DiagnosisHomeSummaryFragment instances for Toothpick. It constructs the fragment with
 * its no-argument constructor, then passes it to DiagnosisHomeSummaryFragment__MemberInjector,
 * which fills the three @Inject fields from the scope. getTargetScope returns the scope unchanged.
 * Every annotation query returns false, so no instance is cached and each call builds a new
 * fragment.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisHomeSummaryFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisHomeSummaryFragment> {
  private MemberInjector<com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisHomeSummaryFragment> memberInjector = new com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisHomeSummaryFragment__MemberInjector();

  @Override public com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisHomeSummaryFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisHomeSummaryFragment diagnosisHomeSummaryFragment = new com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisHomeSummaryFragment();
    memberInjector.inject(diagnosisHomeSummaryFragment, targetScope);
    return diagnosisHomeSummaryFragment;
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
