/*
 * Builds TvDiagnosisActivity objects for the Toothpick injector. createInstance calls the
 * activity's no-argument constructor and then fills its injected fields from the scope it was
 * given. getTargetScope returns the caller's scope unchanged, and every annotation query answers
 * false.
 */
package com.orange.mylivebox.fr.gui.diagnosis;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class TvDiagnosisActivity__Factory implements Factory<TvDiagnosisActivity> {
  /**
   * One injector is reused for every instance this factory creates, and it also injects the fields
   * inherited from AbstractDiagnosisActivity.
   */
  private MemberInjector<TvDiagnosisActivity> memberInjector = new TvDiagnosisActivity__MemberInjector();

  @Override
  public TvDiagnosisActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    TvDiagnosisActivity tvDiagnosisActivity = new TvDiagnosisActivity();
    memberInjector.inject(tvDiagnosisActivity, targetScope);
    return tvDiagnosisActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
