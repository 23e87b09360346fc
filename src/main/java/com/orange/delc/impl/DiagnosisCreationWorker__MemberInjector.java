/*
 * Injects a DiagnosisCreationWorker by first running the base-class injector for mSequencer and
 * mIdentity, then setting its own mDELCLogger.
 */
package com.orange.delc.impl;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * MemberInjector for class: com.orange.delc.impl.DiagnosisCreationWorker.
 * It performs members injection of the super classes.
 */
public final class DiagnosisCreationWorker__MemberInjector implements MemberInjector<DiagnosisCreationWorker> {
  private MemberInjector<AbstractDELCDiagnosisWorker> superMemberInjector = new AbstractDELCDiagnosisWorker__MemberInjector();

  @Override
  public void inject(DiagnosisCreationWorker target, Scope scope) {
    // Toothpick picks one injector per runtime class, so the base fields are set only through this
    // delegated call.
    this.superMemberInjector.inject(target, scope);
    target.mDELCLogger = scope.getInstance(DELCLogger.class);
  }
}
