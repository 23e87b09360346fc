/*
 * Injects an EndFailureNetworkTestsInvitationStep from a Toothpick scope. The
 * AbstractDiagnosisStep fields are set first by the base injector, then the connectivity manager
 * is resolved by its interface type from the same scope.
 */
package com.orange.grd.diagnosis.internet;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EndFailureNetworkTestsInvitationStep__MemberInjector implements MemberInjector<EndFailureNetworkTestsInvitationStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(EndFailureNetworkTestsInvitationStep target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
