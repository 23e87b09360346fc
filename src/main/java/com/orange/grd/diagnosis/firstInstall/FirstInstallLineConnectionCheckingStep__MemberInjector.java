/*
 * Injects FirstInstallLineConnectionCheckingStep: the AbstractWaitForInternetStep injector fills
 * inherited fields first, then mMonitor and mConnectivityInstance are looked up in the scope by
 * type. Both are assigned after the constructor returns, so neither is set while it runs.
 */
package com.orange.grd.diagnosis.firstInstall;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractWaitForInternetStep;
import com.orange.grd.diagnosis.common.AbstractWaitForInternetStep__MemberInjector;
import com.orange.grd.monitor.IMonitor;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FirstInstallLineConnectionCheckingStep__MemberInjector implements MemberInjector<FirstInstallLineConnectionCheckingStep> {
  private MemberInjector<AbstractWaitForInternetStep> superMemberInjector = new AbstractWaitForInternetStep__MemberInjector();

  @Override public void inject(FirstInstallLineConnectionCheckingStep target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.mMonitor = scope.getInstance(IMonitor.class);
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
