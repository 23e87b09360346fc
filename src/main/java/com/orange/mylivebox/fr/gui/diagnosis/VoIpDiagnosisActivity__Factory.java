/*
 * Creates VoIpDiagnosisActivity objects for Toothpick. createInstance keeps the caller's scope,
 * builds the activity with its no-argument constructor, and passes it to
 * VoIpDiagnosisActivity__MemberInjector before returning it.
 */
package com.orange.mylivebox.fr.gui.diagnosis;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class VoIpDiagnosisActivity__Factory implements Factory<VoIpDiagnosisActivity> {
  private MemberInjector<VoIpDiagnosisActivity> memberInjector = new VoIpDiagnosisActivity__MemberInjector();

  @Override
  public VoIpDiagnosisActivity createInstance(Scope scope) {
    // The scope is unchanged here, so injection reads from the scope supplied to createInstance.
    scope = getTargetScope(scope);
    VoIpDiagnosisActivity target = new VoIpDiagnosisActivity();
    memberInjector.inject(target, scope);
    return target;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every annotation flag is false, so no singleton, releasable or scope binding is declared for
   * this type.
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
