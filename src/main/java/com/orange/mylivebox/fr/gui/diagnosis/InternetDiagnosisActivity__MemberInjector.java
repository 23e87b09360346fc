/*
 * Fills the injected fields of an InternetDiagnosisActivity from a Toothpick scope. The
 * AbstractDiagnosisActivity injector runs first, which sets the inherited fields. The five fields
 * declared on this activity are then looked up by type with scope.getInstance.
 */
package com.orange.mylivebox.fr.gui.diagnosis;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.mylivebox.fr.gui.diagnosis.common.DiagnosisMessageHelper;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.pushstats.PushStatsManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetDiagnosisActivity__MemberInjector implements MemberInjector<InternetDiagnosisActivity> {
  private MemberInjector superMemberInjector = new AbstractDiagnosisActivity__MemberInjector();

  @Override
  public void inject(InternetDiagnosisActivity target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    // Each lookup uses a class key, so the object assigned depends on the bindings in the scope
    // that was passed in.
    target.mDiagnosisMessageHelper = scope.getInstance(DiagnosisMessageHelper.class);
    target.mPushStatsManager = scope.getInstance(PushStatsManager.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    target.mConnectivity = scope.getInstance(ILiveboxConnectivityManager.class);
    target.mDELCSequencer = scope.getInstance(DELCSequencer.class);
  }
}
