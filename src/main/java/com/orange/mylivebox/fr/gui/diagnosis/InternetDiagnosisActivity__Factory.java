/*
 * Creates InternetDiagnosisActivity objects for the Toothpick dependency-injection library.
 * createInstance resolves the scope, calls the no-argument constructor, and passes the new object
 * to InternetDiagnosisActivity__MemberInjector, which fills its injected fields before the object
 * is returned.
 */
package com.orange.mylivebox.fr.gui.diagnosis;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetDiagnosisActivity__Factory implements Factory<InternetDiagnosisActivity> {
  private MemberInjector<InternetDiagnosisActivity> memberInjector = new InternetDiagnosisActivity__MemberInjector();

  @Override
  public InternetDiagnosisActivity createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so dependencies come from the scope the
    // caller passed in.
    scope = getTargetScope(scope);
    InternetDiagnosisActivity target = new InternetDiagnosisActivity();
    memberInjector.inject(target, scope);
    return target;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five annotation flags return false, so this factory declares no singleton, releasable or
   * scope binding for the activity.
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
