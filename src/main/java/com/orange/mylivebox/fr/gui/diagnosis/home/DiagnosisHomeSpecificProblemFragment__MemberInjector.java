/*
 * Fills the two @Inject fields of DiagnosisHomeSpecificProblemFragment by asking the given
 * Toothpick scope for an ITrackingManager and an IDiagnosisSequencer; the fields are
 * package-private, which lets this class assign them directly.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisHomeSpecificProblemFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisHomeSpecificProblemFragment> {
  @Override public void inject(com.orange.mylivebox.fr.gui.diagnosis.home.DiagnosisHomeSpecificProblemFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    target.mDiagnosisSequencer = scope.getInstance(com.orange.grd.diagnosis.IDiagnosisSequencer.class);
  }
}
