package com.orange.grd.diagnosis.common.dream;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Members injector for {link DELCGoHomeStep}
 */
public final class DELCGoHomeStep__MemberInjector implements MemberInjector<DELCGoHomeStep> {
  private MemberInjector<AbstractDiagnosisStep> superMemberInjector;

  @SuppressWarnings("unchecked")
  public DELCGoHomeStep__MemberInjector() {
    super();
    // Handles the fields declared in AbstractDiagnosisStep.
    superMemberInjector = new AbstractDiagnosisStep__MemberInjector();
  }

  /**
   * Injects, fields and methods in {code activity} of type {link DELCGoHomeStep}
   * annotated with javax.inject.Inject annotation.
   *
   * @param activity the instance in which Scope should be used to inject members.
   * @param scope the scope used to inject members.
   */
  @Override
  public void inject(DELCGoHomeStep activity, Scope scope) {
    // Superclass fields are injected before the DELC sequencer.
    superMemberInjector.inject(activity, scope);
    // Resolved from the scope passed to inject.
    activity.mDELCSequencer = scope.getInstance(DELCSequencer.class);
  }

}
