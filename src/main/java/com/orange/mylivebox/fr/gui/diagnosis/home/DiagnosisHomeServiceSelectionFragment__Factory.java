/*
 * Creates DiagnosisHomeServiceSelectionFragment objects for Toothpick. createInstance keeps the
 * caller's scope, builds the fragment with its no-argument constructor, and lets
 * DiagnosisHomeServiceSelectionFragment__MemberInjector set the connectivity and tracking fields
 * before returning it.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisHomeServiceSelectionFragment__Factory implements Factory<DiagnosisHomeServiceSelectionFragment> {
  private MemberInjector<DiagnosisHomeServiceSelectionFragment> memberInjector = new DiagnosisHomeServiceSelectionFragment__MemberInjector();

  @Override
  public DiagnosisHomeServiceSelectionFragment createInstance(Scope scope) {
    // The scope is passed through unchanged, so the injected services come from the caller's
    // scope.
    scope = getTargetScope(scope);
    DiagnosisHomeServiceSelectionFragment target = new DiagnosisHomeServiceSelectionFragment();
    memberInjector.inject(target, scope);
    return target;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every annotation flag is false, so no singleton, releasable or scope binding is declared for
   * this fragment.
   */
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

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
