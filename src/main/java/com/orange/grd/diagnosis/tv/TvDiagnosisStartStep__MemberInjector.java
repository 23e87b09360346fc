/*
 * Fills the injected fields of a TvDiagnosisStartStep from a Toothpick scope. Fields declared on
 * AbstractDiagnosisStep are handled by that class's own injector, and this class then sets the
 * identity and device detection services.
 */
package com.orange.grd.diagnosis.tv;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;
import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class TvDiagnosisStartStep__MemberInjector implements MemberInjector<TvDiagnosisStartStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector =
      new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(TvDiagnosisStartStep target, Scope scope) {
    // The inherited fields are filled first, before the step's own two dependencies.
    this.superMemberInjector.inject(target, scope);
    target.mIdentity = (IIdentity)scope.getInstance(IIdentity.class);
    target.mDeviceDetection = (IDeviceDetection)scope.getInstance(IDeviceDetection.class);
  }
}
