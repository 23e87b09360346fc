/*
 * Toothpick member injector for DiagnosisResponseWorker. inject first runs the
 * AbstractDELCDiagnosisWorker injector on the target, then sets mDELCLogger from the given scope.
 */
package com.orange.delc.impl;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisResponseWorker__MemberInjector implements MemberInjector<DiagnosisResponseWorker> {
  private MemberInjector<AbstractDELCDiagnosisWorker> superMemberInjector = new AbstractDELCDiagnosisWorker__MemberInjector();

  @Override public void inject(DiagnosisResponseWorker target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.mDELCLogger = scope.getInstance(DELCLogger.class);
  }
}
