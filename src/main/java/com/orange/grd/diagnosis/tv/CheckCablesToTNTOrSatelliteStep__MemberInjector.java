/*
 * Fills the injected fields of CheckCablesToTNTOrSatelliteStep from a Toothpick scope: it first
 * runs the AbstractDiagnosisStep injector for inherited fields, then looks up the identity and
 * Livebox connectivity services.
 */
package com.orange.grd.diagnosis.tv;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;
import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckCablesToTNTOrSatelliteStep__MemberInjector implements MemberInjector<CheckCablesToTNTOrSatelliteStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override
  public void inject(CheckCablesToTNTOrSatelliteStep target, Scope scope) {
    // Inherited fields are set first, so base class dependencies are ready together with the
    // step's own.
    this.superMemberInjector.inject(target, scope);
    target.mIdentity = scope.getInstance(IIdentity.class);
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
