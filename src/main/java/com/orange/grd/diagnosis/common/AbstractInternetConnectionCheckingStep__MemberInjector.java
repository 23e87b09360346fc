/*
 * Fills the injected fields of an AbstractInternetConnectionCheckingStep from a Toothpick scope.
 * The inherited sequencer field goes through the parent injector, then the connectivity manager,
 * application, configuration and device detection bindings are read into this class's own fields.
 */
package com.orange.grd.diagnosis.common;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.grdconfiguration.IGrdConfiguration;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractInternetConnectionCheckingStep__MemberInjector implements MemberInjector<AbstractInternetConnectionCheckingStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(AbstractInternetConnectionCheckingStep target, Scope scope) {
    // Runs first so the sequencer field declared in AbstractDiagnosisStep is set as well as this
    // class's four fields.
    superMemberInjector.inject(target, scope);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mApplication = scope.getInstance(Application.class);
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
  }
}
