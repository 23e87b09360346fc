/*
 * Injects an AbstractDiagnosisStep by asking the given Toothpick scope for its IDiagnosisSequencer
 * binding and assigning it to the step's package-visible field.
 */
package com.orange.grd.diagnosis.common;

import com.orange.grd.diagnosis.IDiagnosisSequencer;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractDiagnosisStep__MemberInjector implements MemberInjector<AbstractDiagnosisStep> {
  @Override public void inject(AbstractDiagnosisStep target, Scope scope) {
    target.mDiagnosisSequencer = scope.getInstance(IDiagnosisSequencer.class);
  }
}
