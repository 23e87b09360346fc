/*
 * Fills RingPhoneStep's injected fields from a Toothpick scope, delegating the inherited fields to
 * the AbstractDiagnosisStep injector first.
 */
package com.orange.grd.diagnosis.voip;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class RingPhoneStep__MemberInjector implements MemberInjector<RingPhoneStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(RingPhoneStep target, Scope scope) {
    // Superclass fields are set before mConnectivity, so the step is fully wired when inject
    // returns; startPhoneTest later reads mConnectivity.
    superMemberInjector.inject(target, scope);

    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
