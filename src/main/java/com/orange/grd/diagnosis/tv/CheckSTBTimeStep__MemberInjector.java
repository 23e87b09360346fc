/*
 * Fills the injected fields of CheckSTBTimeStep from a Toothpick scope: the AbstractDiagnosisStep
 * injector runs first, then the Livebox connectivity and device detection services are looked up.
 */
package com.orange.grd.diagnosis.tv;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckSTBTimeStep__MemberInjector implements MemberInjector<CheckSTBTimeStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override
  public void inject(CheckSTBTimeStep target, Scope scope) {
    // Inherited fields come first, so base class dependencies are ready together with the step's
    // own.
    this.superMemberInjector.inject(target, scope);
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
  }
}
