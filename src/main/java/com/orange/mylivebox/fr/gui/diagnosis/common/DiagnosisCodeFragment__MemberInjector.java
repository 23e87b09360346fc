/*
 * Fills the fields of a DiagnosisCodeFragment from a Toothpick scope, first the parent step
 * fragment's members, then the Livebox connectivity manager.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DiagnosisCodeFragment__MemberInjector implements MemberInjector<DiagnosisCodeFragment> {
  private MemberInjector<AbstractStepFragment> superMemberInjector = new AbstractStepFragment__MemberInjector();

  @Override public void inject(DiagnosisCodeFragment target, Scope scope) {
    // The parent injector runs first, so fields declared on AbstractStepFragment are set before
    // this class's own.
    this.superMemberInjector.inject(target, scope);
    target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
