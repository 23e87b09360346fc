/*
 * Fills the dependency fields of an AbstractDiagnosisActivity from a Toothpick scope. It first
 * runs the parent activity's member injector so inherited fields are set, then resolves five
 * dependencies by class key in the same scope and writes them straight into the target's fields.
 */
package com.orange.mylivebox.fr.gui.diagnosis;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.mylivebox.fr.gui.diagnosis.common.DiagnosisMessageHelper;
import com.orange.pushstats.PushStatsManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractDiagnosisActivity__MemberInjector implements MemberInjector<AbstractDiagnosisActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(AbstractDiagnosisActivity target, Scope scope) {
    // The parent injector runs first, so base-class fields are ready before the diagnosis-specific
    // fields are assigned.
    this.superMemberInjector.inject(target, scope);
    target.connectivityManager = scope.getInstance(ILiveboxConnectivityManager.class);
    target.diagnosisSequencer = scope.getInstance(IDiagnosisSequencer.class);
    target.mDELCSequencer = scope.getInstance(DELCSequencer.class);
    target.mDiagnosisMessageHelper = scope.getInstance(DiagnosisMessageHelper.class);
    target.mPushStatsManager = scope.getInstance(PushStatsManager.class);
  }
}
