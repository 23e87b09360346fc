/*
 * Fills the three @Inject fields of DELCStep from a Toothpick scope, after the base-class injector
 * has filled the inherited members.
 */
package com.orange.grd.diagnosis.common.dream;

import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

// Member injector for non binding
public final class DELCStep__MemberInjector implements MemberInjector<DELCStep> {
    private MemberInjector<AbstractDiagnosisStep> superMemberInjector =
            new AbstractDiagnosisStep__MemberInjector();

    @Override
    public void inject(DELCStep target, Scope scope) {
        // The superclass injection comes first, then the package-private fields are assigned
        // directly, in declaration order.
        this.superMemberInjector.inject(target, scope);
        target.mUserIdentityManager = scope.getInstance(com.orange.grd.identity.impl.UserIdentityManager.class);
        target.mDELCSequencer = scope.getInstance(com.orange.delc.impl.DELCSequencer.class);
        target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    }
}
