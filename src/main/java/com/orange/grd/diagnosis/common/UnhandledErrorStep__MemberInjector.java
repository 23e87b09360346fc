package com.orange.grd.diagnosis.common;

import com.orange.delc.impl.DELCSequencer;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Member injector class used to inject dependencies into fields and methods annotated with @Inject annotation with constructor injection into 'UnhandledErrorStep'.
 * This member injector is not thread safe.
 */
@SuppressWarnings({ "unused", "unchecked" })
public final class UnhandledErrorStep__MemberInjector implements MemberInjector<UnhandledErrorStep> {

  private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

  @Override
  public void inject(UnhandledErrorStep target, Scope scope) {
    // Base class fields are injected first, then the DELC sequencer that initialise() uses.
    superMemberInjector.inject(target, scope);
    // Looked up by its concrete class in the given scope.
    target.mDELCSequencer = (com.orange.delc.impl.DELCSequencer) scope.getInstance(com.orange.delc.impl.DELCSequencer.class);
  }
}
