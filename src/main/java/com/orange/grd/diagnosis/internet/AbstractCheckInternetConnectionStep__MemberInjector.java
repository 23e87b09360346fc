/*
 * Injects the fields of AbstractCheckInternetConnectionStep. The AbstractDiagnosisStep injector
 * fills the base step's fields first. The connectivity manager and the app configuration are then
 * taken from the same scope.
 */
package com.orange.grd.diagnosis.internet;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;
import com.orange.grd.grdconfiguration.IGrdConfiguration;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractCheckInternetConnectionStep__MemberInjector implements MemberInjector<AbstractCheckInternetConnectionStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(AbstractCheckInternetConnectionStep target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
  }
}
