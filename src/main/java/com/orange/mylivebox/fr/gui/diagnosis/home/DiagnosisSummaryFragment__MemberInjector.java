/*
 * Fills the three @Inject fields of DiagnosisSummaryFragment from the given scope. These fields
 * are package-private, and this class is in the same package, so it can assign them directly.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisSummaryFragment__MemberInjector implements MemberInjector<DiagnosisSummaryFragment> {
  @Override public void inject(DiagnosisSummaryFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    target.mDiagnosisSequencer = scope.getInstance(com.orange.grd.diagnosis.IDiagnosisSequencer.class);
    target.mConnectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
