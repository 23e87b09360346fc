/*
 * Fills the injected fields of an AbstractWaitForInternetStep from a Toothpick scope. It delegates
 * the inherited sequencer field to the AbstractDiagnosisStep injector, then reads the
 * connectivity, monitor, application and configuration bindings.
 */
package com.orange.grd.diagnosis.common;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.monitor.IMonitor;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractWaitForInternetStep__MemberInjector implements MemberInjector<AbstractWaitForInternetStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(AbstractWaitForInternetStep target, Scope scope) {
    // Without this call the step's injected default sequencer would stay null.
    superMemberInjector.inject(target, scope);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mMonitor = scope.getInstance(IMonitor.class);
    target.mApplication = scope.getInstance(Application.class);
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
  }
}
