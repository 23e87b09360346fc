/*
 * Injects an EndSuccessStep from a Toothpick scope. The AbstractDiagnosisStep fields are filled
 * first by the base injector. The identity service, the user identity manager and the connectivity
 * manager are then each looked up by type in the same scope.
 */
package com.orange.grd.diagnosis.internet;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.impl.UserIdentityManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EndSuccessStep__MemberInjector implements MemberInjector<EndSuccessStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(EndSuccessStep target, Scope scope) {
    // Base class fields are set before the step's own fields, matching the order used for the
    // other diagnosis steps.
    superMemberInjector.inject(target, scope);
    target.mIdentity = scope.getInstance(IIdentity.class);
    target.mUserIdentityManager = scope.getInstance(UserIdentityManager.class);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
