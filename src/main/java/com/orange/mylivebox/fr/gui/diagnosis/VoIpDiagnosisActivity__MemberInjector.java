/*
 * Fills the injected fields of a VoIpDiagnosisActivity from a Toothpick scope. The
 * AbstractDiagnosisActivity injector runs first, then four services are resolved by type. Unlike
 * the internet injector, this one looks up no DiagnosisMessageHelper.
 */
package com.orange.mylivebox.fr.gui.diagnosis;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.pushstats.PushStatsManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class VoIpDiagnosisActivity__MemberInjector implements MemberInjector<VoIpDiagnosisActivity> {
  private MemberInjector superMemberInjector = new AbstractDiagnosisActivity__MemberInjector();

  @Override
  public void inject(VoIpDiagnosisActivity target, Scope scope) {
    // Parent injection runs first, so inherited fields are set before the subclass fields below.
    this.superMemberInjector.inject(target, scope);
    target.mPushStatsManager = scope.getInstance(PushStatsManager.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mDELCSequencer = scope.getInstance(DELCSequencer.class);
  }
}
