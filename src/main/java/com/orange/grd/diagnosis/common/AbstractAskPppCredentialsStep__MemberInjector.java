/*
 * Toothpick member injector for AbstractAskPppCredentialsStep: it fills the inherited fields
 * through the parent's injector, then sets mConnectivity from the scope.
 */
package com.orange.grd.diagnosis.common;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractAskPppCredentialsStep__MemberInjector implements MemberInjector<AbstractAskPppCredentialsStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override
  public void inject(AbstractAskPppCredentialsStep target, Scope scope) {
    // Parent fields are injected first, so the whole hierarchy is filled before this class's own
    // field.
    superMemberInjector.inject(target, scope);
    target.mConnectivity = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }

}
