/*
 * Toothpick member injector that sets the fragment's connectivity manager field to the instance
 * the given scope binds for ILiveboxConnectivityManager.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisHomeSymptomSelectionFragment__MemberInjector implements MemberInjector<DiagnosisHomeSymptomSelectionFragment> {
 @Override public void inject(DiagnosisHomeSymptomSelectionFragment target, Scope scope) {
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
