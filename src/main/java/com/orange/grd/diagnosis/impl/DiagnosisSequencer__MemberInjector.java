/*
 * Fills the six injected fields of DiagnosisSequencer from the given scope: connectivity manager,
 * Application, identity, service status aggregator, IErableCenter and app configuration. No parent
 * injector is called, so only these fields are set. The factory passes the root scope, so each
 * dependency is resolved there.
 */
package com.orange.grd.diagnosis.impl;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregator;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisSequencer__MemberInjector implements MemberInjector<DiagnosisSequencer> {
  @Override public void inject(DiagnosisSequencer target, Scope scope) {
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mApplication = scope.getInstance(Application.class);
    target.mIdentity = scope.getInstance(IIdentity.class);
    target.mServiceStatusAggregatorInstance = scope.getInstance(IServiceStatusAggregator.class);
    target.mErableCenter = scope.getInstance(IErableCenter.class);
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
  }
}
