/*
 * Sets the two injected fields of AbstractDELCDiagnosisWorker from the given Toothpick scope;
 * subclass injectors call it first so mSequencer and mIdentity are set before prepareRequest runs.
 */
package com.orange.delc.impl;

import com.orange.grd.identity.IIdentity;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * MemberInjector for class: com.orange.delc.impl.AbstractDELCDiagnosisWorker.
 */
public final class AbstractDELCDiagnosisWorker__MemberInjector implements MemberInjector<AbstractDELCDiagnosisWorker> {
  @Override
  public void inject(AbstractDELCDiagnosisWorker target, Scope scope) {
    target.mSequencer = scope.getInstance(DELCSequencer.class);
    target.mIdentity = scope.getInstance(IIdentity.class);

  }
}
