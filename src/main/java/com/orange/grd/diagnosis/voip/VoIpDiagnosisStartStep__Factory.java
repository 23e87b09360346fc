/*
 * Creates VoIpDiagnosisStartStep instances for Toothpick: createInstance builds the object with
 * its no-argument constructor and runs VoIpDiagnosisStartStep__MemberInjector on it in the same
 * scope, so mConnectivity and mIdentity are set before the step is returned.
 */
package com.orange.grd.diagnosis.voip;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class VoIpDiagnosisStartStep__Factory implements Factory<VoIpDiagnosisStartStep> {
  private MemberInjector<VoIpDiagnosisStartStep> memberInjector = new VoIpDiagnosisStartStep__MemberInjector();

  public VoIpDiagnosisStartStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    VoIpDiagnosisStartStep voIpDiagnosisStartStep = new VoIpDiagnosisStartStep();
    memberInjector.inject(voIpDiagnosisStartStep, targetScope);
    return voIpDiagnosisStartStep;
  }

  /**
   * The given scope is used unchanged, since no scope annotation is declared; the flags below
   * likewise all return false.
   */
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  public boolean hasScopeAnnotation() {
    return false;
  }

  public boolean hasSingletonAnnotation() {
    return false;
  }

  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  public boolean hasReleasableAnnotation() {
    return false;
  }
}
