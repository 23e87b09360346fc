/*
 * Fills the injected fields of SwitchToLiveboxUnknownLiveboxStep from a Toothpick scope. inject
 * runs the AbstractDiagnosisStep injector first so the inherited fields are set, then looks up
 * each of the step's own four fields with scope.getInstance by its declared type.
 */
package com.orange.grd.diagnosis.common.networkchange;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;
import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class SwitchToLiveboxUnknownLiveboxStep__MemberInjector implements MemberInjector<SwitchToLiveboxUnknownLiveboxStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(SwitchToLiveboxUnknownLiveboxStep target, Scope scope) {
    // Parent fields are injected before the subclass fields, following the class hierarchy.
    this.superMemberInjector.inject(target, scope);
    target.mDELCSequencer = scope.getInstance(DELCSequencer.class);
    target.mSequencer = scope.getInstance(IDiagnosisSequencer.class);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mIdentity = scope.getInstance(IIdentity.class);
  }
}
