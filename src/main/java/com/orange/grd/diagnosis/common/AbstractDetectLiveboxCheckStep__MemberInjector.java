/*
 * Toothpick member injector for AbstractDetectLiveboxCheckStep. It first delegates to the
 * AbstractDiagnosisStep injector, then pulls the connectivity manager, the Application, the
 * identity and the user identity manager from the given scope, and writes them directly into the
 * step's package-private fields.
 */
package com.orange.grd.diagnosis.common;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.impl.UserIdentityManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractDetectLiveboxCheckStep__MemberInjector implements MemberInjector<AbstractDetectLiveboxCheckStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override
  public void inject(AbstractDetectLiveboxCheckStep target, Scope scope) {
    // The parent injection runs first, and each getInstance below looks up the scope binding for
    // the class passed to it.
    superMemberInjector.inject(target, scope);
    target.mConnectivity = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mApplication = (android.app.Application) scope.getInstance(android.app.Application.class);
    target.mIdentity = (com.orange.grd.identity.IIdentity) scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.mUserIdentityManager = (com.orange.grd.identity.impl.UserIdentityManager) scope.getInstance(com.orange.grd.identity.impl.UserIdentityManager.class);
  }

}
