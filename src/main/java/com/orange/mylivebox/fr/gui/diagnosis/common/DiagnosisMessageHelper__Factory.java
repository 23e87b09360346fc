/*
 * Tells Toothpick how to build a DiagnosisMessageHelper: no scope, singleton or releasable
 * annotations, the caller's own scope as target, and a fresh instance on each createInstance call.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import toothpick.Factory;
import toothpick.Scope;

public final class DiagnosisMessageHelper__Factory implements Factory<DiagnosisMessageHelper> {
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Builds the helper directly, since it takes nothing from the scope.
   */
  @Override public DiagnosisMessageHelper createInstance(Scope scope) {
    return new DiagnosisMessageHelper();
  }
}
