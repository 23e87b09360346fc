/*
 * Toothpick member injector for DiagnosisStartWorker. inject first runs the
 * AbstractDELCDiagnosisWorker injector on the target, then sets mDELCLogger and mUrlCenter from
 * the instances the given scope provides.
 */
package com.orange.delc.impl;

import com.orange.grd.erablecenterlib.IErableCenter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisStartWorker__MemberInjector implements MemberInjector<DiagnosisStartWorker> {
  private MemberInjector<AbstractDELCDiagnosisWorker> superMemberInjector = new AbstractDELCDiagnosisWorker__MemberInjector();

  @Override public void inject(DiagnosisStartWorker target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.mDELCLogger = scope.getInstance(DELCLogger.class);
    target.mUrlCenter = scope.getInstance(IErableCenter.class);
  }
}
