/*
 * Fills the injected fields of a TvDiagnosisActivity from a Toothpick scope.
 */
package com.orange.mylivebox.fr.gui.diagnosis;

import com.orange.grd.erablecenterlib.IErableCenter;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class TvDiagnosisActivity__MemberInjector implements MemberInjector<TvDiagnosisActivity> {
  private MemberInjector<AbstractDiagnosisActivity> superMemberInjector = new AbstractDiagnosisActivity__MemberInjector();

  @Override
  public void inject(TvDiagnosisActivity target, Scope scope) {
    // Inherited fields are injected first, then erableCenter is looked up in the same scope.
    this.superMemberInjector.inject(target, scope);
    target.erableCenter = scope.getInstance(IErableCenter.class);
  }
}
