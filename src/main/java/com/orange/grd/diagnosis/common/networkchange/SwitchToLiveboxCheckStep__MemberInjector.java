/*
 * Injects a SwitchToLiveboxCheckStep from a Toothpick scope. The AbstractDetectLiveboxCheckStep
 * injector runs first for the inherited fields, then mDELCSequencer is fetched from the same scope
 * as a DELCSequencer.
 */
package com.orange.grd.diagnosis.common.networkchange;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.common.AbstractDetectLiveboxCheckStep;
import com.orange.grd.diagnosis.common.AbstractDetectLiveboxCheckStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class SwitchToLiveboxCheckStep__MemberInjector implements MemberInjector<SwitchToLiveboxCheckStep> {

  private MemberInjector<AbstractDetectLiveboxCheckStep> superMemberInjector = new AbstractDetectLiveboxCheckStep__MemberInjector();

  @Override public void inject(SwitchToLiveboxCheckStep target, Scope scope) {
    this.superMemberInjector.inject(target, scope);

    target.mDELCSequencer = scope.getInstance(DELCSequencer.class);
  }
}
