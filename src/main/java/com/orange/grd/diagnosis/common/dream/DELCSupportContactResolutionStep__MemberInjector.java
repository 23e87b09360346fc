/*
 * Fills the injected fields of DELCSupportContactResolutionStep from a Toothpick scope, first
 * running the AbstractDiagnosisStep injector for inherited fields and then fetching this class's
 * DELCSequencer.
 */
package com.orange.grd.diagnosis.common.dream;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DELCSupportContactResolutionStep__MemberInjector implements MemberInjector<DELCSupportContactResolutionStep> {
  private MemberInjector<com.orange.grd.diagnosis.common.AbstractDiagnosisStep> superMemberInjector = new com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(DELCSupportContactResolutionStep target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.mDELCSequencer = scope.getInstance(com.orange.delc.impl.DELCSequencer.class);
  }
}
