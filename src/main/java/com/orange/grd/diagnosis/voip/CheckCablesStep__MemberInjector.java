/*
 * Injects a CheckCablesStep. It runs the AbstractDiagnosisStep injector on the target first so
 * inherited fields are set, then assigns mConnectivity from the scope's
 * ILiveboxConnectivityManager binding.
 */
package com.orange.grd.diagnosis.voip;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckCablesStep__MemberInjector implements MemberInjector<CheckCablesStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override
  public void inject(CheckCablesStep target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
