/*
 * Builds AutoDiagResultStep instances for a Toothpick scope. createInstance constructs the step
 * with its no-argument constructor, then passes it to AutoDiagResultStep__MemberInjector. All
 * annotation flags report false, so the step is handled as unscoped and not a singleton.
 */
package com.orange.grd.diagnosis.common.autodiag;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AutoDiagResultStep__Factory implements Factory<AutoDiagResultStep> {
  private MemberInjector<AutoDiagResultStep> memberInjector = new AutoDiagResultStep__MemberInjector();

  @Override public AutoDiagResultStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AutoDiagResultStep autoDiagResultStep = new AutoDiagResultStep();
    memberInjector.inject(autoDiagResultStep, targetScope);
    return autoDiagResultStep;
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
   * No scope annotation applies, so injection uses the scope passed to createInstance as is.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
