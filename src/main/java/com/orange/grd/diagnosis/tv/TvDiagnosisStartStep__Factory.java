/*
 * Builds TvDiagnosisStartStep instances for the Toothpick dependency injection library.
 * createInstance resolves the target scope, constructs the step with its no-argument constructor,
 * and lets a TvDiagnosisStartStep__MemberInjector fill the injected fields before returning it.
 */
package com.orange.grd.diagnosis.tv;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class TvDiagnosisStartStep__Factory implements Factory<TvDiagnosisStartStep> {
  private MemberInjector<TvDiagnosisStartStep> memberInjector =
      new TvDiagnosisStartStep__MemberInjector();

  public TvDiagnosisStartStep createInstance(Scope scope) {
    scope = getTargetScope(scope);
    TvDiagnosisStartStep tvDiagnosisStartStep = new TvDiagnosisStartStep();
    // Injection runs before the step is handed out, so mIdentity and mDeviceDetection are set
    // before anything else can use them.
    memberInjector.inject(tvDiagnosisStartStep, scope);
    return tvDiagnosisStartStep;
  }

  /**
   * The caller's scope is returned unchanged.
   */
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * The step reports no singleton, scope or releasable annotation.
   */
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  public boolean hasScopeAnnotation() {
    return false;
  }

  public boolean hasSingletonAnnotation() {
    return false;
  }

  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  public boolean hasReleasableAnnotation() {
    return false;
  }
}
