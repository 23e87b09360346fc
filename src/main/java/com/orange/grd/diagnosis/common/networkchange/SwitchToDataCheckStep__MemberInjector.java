/*
 * Fills a SwitchToDataCheckStep's injected fields from a Toothpick scope: first those of
 * AbstractDiagnosisStep, then the connectivity manager, application and identity service.
 */
package com.orange.grd.diagnosis.common.networkchange;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;
import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class SwitchToDataCheckStep__MemberInjector implements MemberInjector<SwitchToDataCheckStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override
  public void inject(SwitchToDataCheckStep target, Scope scope) {
    // Parent fields are injected first, and this step's own three fields are assigned only after.
    this.superMemberInjector.inject(target, scope);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mApplication = scope.getInstance(Application.class);
    target.mIdentity = scope.getInstance(IIdentity.class);
  }
}
