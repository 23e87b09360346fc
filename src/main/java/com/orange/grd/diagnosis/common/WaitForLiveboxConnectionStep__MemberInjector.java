/*
 * Fills a WaitForLiveboxConnectionStep from a Toothpick scope. The AbstractDiagnosisStep injector
 * runs first, so inherited fields are set before the step's own connectivity manager and
 * Application are looked up in the same scope.
 */
package com.orange.grd.diagnosis.common;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WaitForLiveboxConnectionStep__MemberInjector implements MemberInjector<WaitForLiveboxConnectionStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(WaitForLiveboxConnectionStep target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mApplication = scope.getInstance(Application.class);
  }
}
