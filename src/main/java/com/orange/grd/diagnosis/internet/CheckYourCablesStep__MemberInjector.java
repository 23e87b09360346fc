/*
 * Fills the injected fields of a CheckYourCablesStep from a Toothpick scope. The fields inherited
 * from AbstractDiagnosisStep are set first by that class's own injector. The connectivity manager,
 * the identity service and the device detection are then looked up by interface type in the same
 * scope.
 */
package com.orange.grd.diagnosis.internet;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;
import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckYourCablesStep__MemberInjector implements MemberInjector<CheckYourCablesStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(CheckYourCablesStep target, Scope scope) {
    // Base class fields are injected first so that the inherited members are in place alongside
    // the step's own services.
    superMemberInjector.inject(target, scope);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mIdentity = scope.getInstance(IIdentity.class);
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
  }
}
