/*
 * Builds AutoDiagRunStep instances for a Toothpick scope. createInstance calls the no-argument
 * constructor and then lets AutoDiagRunStep__MemberInjector set its fields. Every annotation flag
 * returns false, so the step is unscoped and not a singleton.
 */
package com.orange.grd.diagnosis.common.autodiag;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AutoDiagRunStep__Factory implements Factory<AutoDiagRunStep> {
  private MemberInjector<AutoDiagRunStep> memberInjector = new AutoDiagRunStep__MemberInjector();

  @Override public AutoDiagRunStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AutoDiagRunStep autoDiagRunStep = new AutoDiagRunStep();
    memberInjector.inject(autoDiagRunStep, targetScope);
    return autoDiagRunStep;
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

  /**
   * Hands back the requesting scope unchanged, so dependencies resolve from that scope.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
