/*
 * Fills AskPppCredentialsStep's injected fields. The AbstractAskPppCredentialsStep injector sets
 * the inherited ones first, then mDELCSequencer, which initialise later reads, is looked up in the
 * same scope.
 */
package com.orange.grd.diagnosis.internet;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.common.AbstractAskPppCredentialsStep;
import com.orange.grd.diagnosis.common.AbstractAskPppCredentialsStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AskPppCredentialsStep__MemberInjector implements MemberInjector<AskPppCredentialsStep> {
  private MemberInjector<AbstractAskPppCredentialsStep> superMemberInjector = new AbstractAskPppCredentialsStep__MemberInjector();

  @Override public void inject(AskPppCredentialsStep target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.mDELCSequencer = scope.getInstance(DELCSequencer.class);
  }
}
