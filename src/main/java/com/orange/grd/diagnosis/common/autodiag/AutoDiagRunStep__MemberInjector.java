/*
 * Fills an AutoDiagRunStep from a Toothpick scope: inherited AbstractDiagnosisStep fields are
 * injected first, then the step's connectivity field gets the ILiveboxConnectivityManager from the
 * same scope.
 */
package com.orange.grd.diagnosis.common.autodiag;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AutoDiagRunStep__MemberInjector implements MemberInjector<AutoDiagRunStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(AutoDiagRunStep target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.connectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
