/*
 * Fills an AutoDiagResultStep from a Toothpick scope. The AbstractDiagnosisStep injector runs
 * first so inherited fields are ready, and then the storage and the connectivity manager are taken
 * from the same scope into the step's package-visible fields.
 */
package com.orange.grd.diagnosis.common.autodiag;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;
import com.orange.grd.storage.IStorage;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AutoDiagResultStep__MemberInjector implements MemberInjector<AutoDiagResultStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override public void inject(AutoDiagResultStep target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.mStorage = scope.getInstance(IStorage.class);
    target.mConnectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
