/*
 * Fills the injectable fields of a WaitForSTBStep from a Toothpick scope. It first runs the
 * AbstractDiagnosisStep injector on the same target so inherited fields are set, then assigns the
 * device detection field from the scope's IDeviceDetection binding.
 */
package com.orange.grd.diagnosis.tv;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WaitForSTBStep__MemberInjector implements MemberInjector<WaitForSTBStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override
  public void inject(WaitForSTBStep target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.mDeviceDetection = scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
  }
}
