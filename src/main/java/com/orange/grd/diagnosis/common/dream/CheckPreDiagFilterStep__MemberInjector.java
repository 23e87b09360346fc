package com.orange.grd.diagnosis.common.dream;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;
import com.orange.grd.identity.IIdentity;
import com.orange.pushstats.PushStatsManager;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Members injector for {link CheckPreDiagFilterStep}
 */
public final class CheckPreDiagFilterStep__MemberInjector implements MemberInjector<CheckPreDiagFilterStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector;

  @SuppressWarnings("unchecked")
  public CheckPreDiagFilterStep__MemberInjector() {
    super();
    // Handles the fields declared in AbstractDiagnosisStep.
    superMemberInjector = new AbstractDiagnosisStep__MemberInjector();
  }

  /**
   * Injects, fields and methods in {code activity} of type {link CheckPreDiagFilterStep}
   * annotated with javax.inject.Inject annotation.
   *
   * @param activity the instance in which Scope should be used to inject members.
   * @param scope the scope used to inject members.
   */
  @Override
  public void inject(CheckPreDiagFilterStep activity, Scope scope) {
    // Superclass fields are injected first, then the fields of this class.
    superMemberInjector.inject(activity, scope);
    // Each field is resolved from the same scope that was passed to inject.
    activity.mIdentity = scope.getInstance(IIdentity.class);
    activity.mPushStatsManager = scope.getInstance(PushStatsManager.class);
    activity.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }

}
