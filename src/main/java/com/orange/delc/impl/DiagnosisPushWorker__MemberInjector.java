/*
 * Toothpick member injector for DiagnosisPushWorker that fills its DELCSequencer field from the
 * given scope.
 */
package com.orange.delc.impl;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisPushWorker__MemberInjector implements MemberInjector<DiagnosisPushWorker> {
  private MemberInjector superMemberInjector = new AbstractDELCDiagnosisWorker__MemberInjector();

  @Override
  public void inject(DiagnosisPushWorker target, Scope scope) {
    // Parent-class fields are injected first, so inherited members are set before this class's own
    // field.
    this.superMemberInjector.inject(target, scope);
    target.mSequencer = scope.getInstance(DELCSequencer.class);
  }
}
