/*
 * Toothpick member injector that fills three injected fields of DiagnosisHomeSummaryFragment: the
 * tracking manager, the diagnosis sequencer and the connectivity manager. Each one comes from the
 * instance the given scope binds for that interface, and each inject call sets all three.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisHomeSummaryFragment__MemberInjector implements MemberInjector<DiagnosisHomeSummaryFragment> {
 @Override public void inject(DiagnosisHomeSummaryFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    target.mDiagnosisSequencer = scope.getInstance(IDiagnosisSequencer.class);
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
