/*
 * Fills the injected fields of a SelfCareInvitationStep from a Toothpick scope. It first fills the
 * fields inherited from AbstractDiagnosisStep through that class's injector, and then the
 * connectivity manager.
 */
package com.orange.grd.diagnosis.internet;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Member injector for {@link SelfCareInvitationStep} class.
 */
// CHECKSTYLE:OFF
public final class SelfCareInvitationStep__MemberInjector implements MemberInjector<SelfCareInvitationStep> {
    @SuppressWarnings("unchecked") private MemberInjector<AbstractDiagnosisStep> superMemberInjector =
        new AbstractDiagnosisStep__MemberInjector();

    @Override public void inject(SelfCareInvitationStep target, Scope scope) {
        superMemberInjector.inject(target, scope);
        // The cast is needed because the scope lookup returns Object; start later reads this field
        // to compare BSSIDs.
        target.mConnectivity = (ILiveboxConnectivityManager) scope.getInstance(
            ILiveboxConnectivityManager.class);
    }
}
