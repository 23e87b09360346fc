package com.orange.grd.diagnosis.common;

import com.orange.delc.impl.DELCSequencer;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Member injector class used to inject dependencies into fields and methods annotated with @Inject annotation with constructor injection into 'SelfCareContactStep'.
 * This member injector is not thread safe.
 */
@SuppressWarnings({ "unused", "unchecked" })
public final class SelfCareContactStep__MemberInjector implements MemberInjector<SelfCareContactStep> {

  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override
  public void inject(SelfCareContactStep target, Scope scope) {
    // Base class fields are injected first, then the DELC sequencer used when pushing the
    // diagnosis code.
    superMemberInjector.inject(target, scope);
    // Looked up by its concrete class in the given scope.
    target.mDELCSequencer = (com.orange.delc.impl.DELCSequencer) scope.getInstance(com.orange.delc.impl.DELCSequencer.class);
  }
}
