/*
 * Fills DELCVisuStep's injected fields from a Toothpick scope, running the AbstractDiagnosisStep
 * injector for inherited fields before fetching the DELCSequencer.
 */
package com.orange.grd.diagnosis.common.dream;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DELCVisuStep__MemberInjector implements MemberInjector<DELCVisuStep> {
  private MemberInjector<com.orange.grd.diagnosis.common.AbstractDiagnosisStep> superMemberInjector = new com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(DELCVisuStep target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.mDELCSequencer = scope.getInstance(com.orange.delc.impl.DELCSequencer.class);
  }
}
