/*
 * Injects a DiagnosisHomeServiceSelectionFragment by resolving mConnectivityInstance and
 * mTrackingManager from the scope by type. There is no parent injector, so only these two fields
 * are set.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisHomeServiceSelectionFragment__MemberInjector implements MemberInjector<DiagnosisHomeServiceSelectionFragment> {
  @Override
  public void inject(DiagnosisHomeServiceSelectionFragment target, Scope scope) {
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
