/*
 * Fills the injected fields of FirstInstallWaitForPppStatusConnectedStep. The
 * AbstractWaitForInternetStep injector runs first for the inherited fields, then mMonitor is
 * looked up as IMonitor in the same scope.
 */
package com.orange.grd.diagnosis.firstInstall;

import com.orange.grd.diagnosis.common.AbstractWaitForInternetStep;
import com.orange.grd.diagnosis.common.AbstractWaitForInternetStep__MemberInjector;
import com.orange.grd.monitor.IMonitor;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FirstInstallWaitForPppStatusConnectedStep__MemberInjector implements MemberInjector<FirstInstallWaitForPppStatusConnectedStep> {
  private MemberInjector<AbstractWaitForInternetStep> superMemberInjector = new AbstractWaitForInternetStep__MemberInjector();

  @Override public void inject(FirstInstallWaitForPppStatusConnectedStep target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.mMonitor = scope.getInstance(IMonitor.class);
  }
}
