/*
 * Fills the DELCSequencer field of DELCQuestionStep from a Toothpick scope, after the base-class
 * injector has filled the inherited members.
 */
package com.orange.grd.diagnosis.common.dream;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

// Member injector for non binding
public final class DELCQuestionStep__MemberInjector implements MemberInjector<DELCQuestionStep> {
    private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

    @Override
    public void inject(DELCQuestionStep target, Scope scope) {
        // Base members are injected first so inherited state exists before the subclass field is
        // set.
        this.superMemberInjector.inject(target, scope);
        target.mDELCSequencer = scope.getInstance(DELCSequencer.class);
    }
}
