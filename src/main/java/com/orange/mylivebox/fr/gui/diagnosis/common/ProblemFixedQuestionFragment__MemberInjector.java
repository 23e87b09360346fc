/*
 * Injects a ProblemFixedQuestionFragment. The AbstractStepFragment injector fills the inherited
 * fields first, then mTrackingManager is resolved from the scope by the ITrackingManager type.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ProblemFixedQuestionFragment__MemberInjector implements MemberInjector<ProblemFixedQuestionFragment> {
  private MemberInjector superMemberInjector = new AbstractStepFragment__MemberInjector();

  @Override
  public void inject(ProblemFixedQuestionFragment target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
