/*
 * Builds DiagnosisWifiHomeFragment objects for the Toothpick injector. Each createInstance call
 * makes a new instance with the no-argument constructor and fills its injected fields through the
 * member injector, using the scope it was given unchanged. All annotation queries return false, so
 * no instance is bound to a scope or kept as a singleton or releasable.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisWifiHomeFragment__Factory implements Factory<DiagnosisWifiHomeFragment> {
  private MemberInjector<DiagnosisWifiHomeFragment> memberInjector = new DiagnosisWifiHomeFragment__MemberInjector();

  @Override public DiagnosisWifiHomeFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    DiagnosisWifiHomeFragment diagnosisWifiHomeFragment = new DiagnosisWifiHomeFragment();
    memberInjector.inject(diagnosisWifiHomeFragment, targetScope);
    return diagnosisWifiHomeFragment;
  }

  @Override public boolean hasScopeAnnotation() {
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

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

}
