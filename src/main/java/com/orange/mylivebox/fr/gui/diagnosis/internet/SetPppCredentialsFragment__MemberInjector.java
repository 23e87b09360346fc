/*
 * Fills the injectable fields of a SetPppCredentialsFragment from a Toothpick scope. The
 * AbstractStepFragment injector runs first for the inherited fields, then the fragment's own
 * sequencer and message-helper fields are each resolved by type from the same scope.
 */
package com.orange.mylivebox.fr.gui.diagnosis.internet;

import com.orange.grd.diagnosis.IDiagnosisSequencer;
import com.orange.mylivebox.fr.gui.diagnosis.common.DiagnosisMessageHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class SetPppCredentialsFragment__MemberInjector
    implements MemberInjector<com.orange.mylivebox.fr.gui.diagnosis.internet.SetPppCredentialsFragment> {
  private MemberInjector<com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment> superMemberInjector =
      new com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment__MemberInjector();

  @Override
  public void inject(
      com.orange.mylivebox.fr.gui.diagnosis.internet.SetPppCredentialsFragment target, Scope scope) {
    // Running this first means inherited fields are already set before the subclass fields below
    // are assigned.
    this.superMemberInjector.inject(target, scope);
    target.mDiagnosisSequencer = scope.getInstance(IDiagnosisSequencer.class);
    target.mDiagnosisMessageHelper = scope.getInstance(DiagnosisMessageHelper.class);
  }
}
