/*
 * Injects a SwitchToDataInvitationStep from a Toothpick scope. The AbstractDiagnosisStep injector
 * runs first for the inherited fields, and only then is mConnectivity looked up in the same scope
 * as an ILiveboxConnectivityManager.
 */
package com.orange.grd.diagnosis.common.networkchange;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class SwitchToDataInvitationStep__MemberInjector implements MemberInjector<SwitchToDataInvitationStep> {

  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(SwitchToDataInvitationStep target, Scope scope) {
    this.superMemberInjector.inject(target, scope);

    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
