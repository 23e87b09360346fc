/*
 * Fills the seven injected fields of DELCSequencer from the given scope, including the root-scoped
 * DELCLogger that workers such as DiagnosisCreationWorker also receive, so sequencer and workers
 * write to one log report.
 */
package com.orange.delc.impl;

import android.app.Application;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.grd.identity.IIdentity;
import com.orange.pushstats.PushStatsManager;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * MemberInjector for class: com.orange.delc.impl.DELCSequencer.
 */
public final class DELCSequencer__MemberInjector implements MemberInjector<DELCSequencer> {
  @Override
  public void inject(DELCSequencer target, Scope scope) {
    // Each getInstance resolves from the scope passed in by DELCSequencer__Factory, which is the
    // root scope.
    target.mApplication = scope.getInstance(Application.class);
    target.mIdentity = scope.getInstance(IIdentity.class);
    target.mPushstatsManager = scope.getInstance(PushStatsManager.class);
    target.mDELCLogger = scope.getInstance(DELCLogger.class);
    target.erableCenter = scope.getInstance(IErableCenter.class);
    target.mGrdConfiguration = scope.getInstance(IGrdConfiguration.class);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);


  }
}
