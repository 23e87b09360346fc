/*
 * Builds FirstInstallDiagnosisActivity instances for Toothpick. createInstance calls the
 * no-argument constructor and then lets FirstInstallDiagnosisActivity__MemberInjector fill the
 * fields from the resolved scope.
 */
package com.orange.mylivebox.fr.gui.diagnosis;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class FirstInstallDiagnosisActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.diagnosis.FirstInstallDiagnosisActivity> {
  private MemberInjector<FirstInstallDiagnosisActivity> memberInjector = new com.orange.mylivebox.fr.gui.diagnosis.FirstInstallDiagnosisActivity__MemberInjector();

  @Override public FirstInstallDiagnosisActivity createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so injection resolves from the scope the
    // caller passed in.
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.diagnosis.FirstInstallDiagnosisActivity target = new com.orange.mylivebox.fr.gui.diagnosis.FirstInstallDiagnosisActivity();
    memberInjector.inject(target, targetScope);
    return target;
  }

  /**
   * All five annotation queries return false: the factory declares no scope, singleton or
   * releasable marker for this class.
   */
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
