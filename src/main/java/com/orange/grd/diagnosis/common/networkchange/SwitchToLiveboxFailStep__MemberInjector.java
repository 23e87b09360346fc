/*
 * Fills a SwitchToLiveboxFailStep from a Toothpick scope. The AbstractDiagnosisStep injector sets
 * the inherited fields first, then mConnectivity is resolved from the same scope as an
 * ILiveboxConnectivityManager.
 */
package com.orange.grd.diagnosis.common.networkchange;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class SwitchToLiveboxFailStep__MemberInjector implements MemberInjector<SwitchToLiveboxFailStep> {

  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(SwitchToLiveboxFailStep target, Scope scope) {
    this.superMemberInjector.inject(target, scope);

    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
