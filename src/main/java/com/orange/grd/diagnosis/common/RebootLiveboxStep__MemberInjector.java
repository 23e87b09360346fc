package com.orange.grd.diagnosis.common;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Member injector class used to inject dependencies into fields and methods annotated with @Inject annotation with constructor injection into 'RebootLiveboxStep'.
 * This member injector is not thread safe.
 */
@SuppressWarnings({ "unused", "unchecked" })
public final class RebootLiveboxStep__MemberInjector implements MemberInjector<RebootLiveboxStep> {

  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override
  public void inject(RebootLiveboxStep target, Scope scope) {
    // Fields declared in AbstractDiagnosisStep are filled first, so the base class dependencies
    // are set before this class's own fields.
    superMemberInjector.inject(target, scope);
    // Each field is looked up by its declared type in the given scope, and the cast matches the
    // requested type.
    target.mConnectivity = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mApplication = (android.app.Application) scope.getInstance(android.app.Application.class);
  }
}
