/*
 * Fills the three @Inject fields of DELCLocalDiagnosisResolutionStep from a Toothpick scope, after
 * the base-class injector has filled those of AbstractDiagnosisStep.
 */
package com.orange.grd.diagnosis.common.dream;

import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

// Member injector for non binding
public final class DELCLocalDiagnosisResolutionStep__MemberInjector implements MemberInjector<DELCLocalDiagnosisResolutionStep> {
    private MemberInjector<AbstractDiagnosisStep> superMemberInjector = new AbstractDiagnosisStep__MemberInjector();

    @Override
    public void inject(DELCLocalDiagnosisResolutionStep target, Scope scope) {
        // Base members go first so inherited state is set before the subclass fields. The fields
        // are package-private, which lets this same-package class assign them directly.
        this.superMemberInjector.inject(target, scope);
                target.mConnectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
        target.mDELCSequencer = scope.getInstance(com.orange.delc.impl.DELCSequencer.class);
        target.mUserIdentityManager = scope.getInstance(com.orange.grd.identity.impl.UserIdentityManager.class);
    }

    }
