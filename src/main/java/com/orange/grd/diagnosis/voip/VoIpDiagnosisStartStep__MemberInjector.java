/*
 * Injects VoIpDiagnosisStartStep's fields from a Toothpick scope: inherited AbstractDiagnosisStep
 * fields first, then its own two dependencies.
 */
package com.orange.grd.diagnosis.voip;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;
import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class VoIpDiagnosisStartStep__MemberInjector implements MemberInjector<VoIpDiagnosisStartStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(VoIpDiagnosisStartStep target, Scope scope) {
    superMemberInjector.inject(target, scope);

    // Both lookups use the same scope; mIdentity feeds testServiceSubscription and mConnectivity
    // feeds testLiveboxConfiguration, so both must resolve before start runs.
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mIdentity = scope.getInstance(IIdentity.class);
  }
}
