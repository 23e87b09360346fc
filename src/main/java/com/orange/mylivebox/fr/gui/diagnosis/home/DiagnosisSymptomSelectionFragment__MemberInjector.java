/*
 * Sets the single @Inject field of DiagnosisSymptomSelectionFragment, the connectivity manager,
 * from the given scope by direct assignment within the package.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisSymptomSelectionFragment__MemberInjector implements MemberInjector<DiagnosisSymptomSelectionFragment> {
  @Override public void inject(DiagnosisSymptomSelectionFragment target, Scope scope) {
    target.mConnectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
