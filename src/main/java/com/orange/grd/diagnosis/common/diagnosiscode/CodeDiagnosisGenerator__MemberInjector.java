/*
 * Assigns both package-private sequencer fields of CodeDiagnosisGenerator from the scope. No
 * superclass injector runs, so these two fields are all it sets.
 */
package com.orange.grd.diagnosis.common.diagnosiscode;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.IDiagnosisSequencer;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CodeDiagnosisGenerator__MemberInjector implements MemberInjector<CodeDiagnosisGenerator> {
  @Override public void inject(CodeDiagnosisGenerator target, Scope scope) {
    target.mDiagnosisSequencer = scope.getInstance(IDiagnosisSequencer.class);
    target.mDELCSequencer = scope.getInstance(DELCSequencer.class);
  }
}
