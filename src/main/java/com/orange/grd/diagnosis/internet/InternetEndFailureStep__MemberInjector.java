/*
 * Fills the injected fields of an InternetEndFailureStep from a Toothpick scope. The fields
 * declared by AbstractDiagnosisStep are filled first, through that class's own member injector,
 * and then the connectivity manager.
 */
package com.orange.grd.diagnosis.internet;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Member injector for {@link InternetEndFailureStep} class.
 */
// CHECKSTYLE:OFF
public final class InternetEndFailureStep__MemberInjector implements MemberInjector<InternetEndFailureStep> {
    @SuppressWarnings("unchecked") private MemberInjector<AbstractDiagnosisStep> superMemberInjector =
        new AbstractDiagnosisStep__MemberInjector();

    @Override public void inject(InternetEndFailureStep target, Scope scope) {
        superMemberInjector.inject(target, scope);
        // The scope lookup returns Object, hence the cast; initialise reads this field, so it must
        // be set first.
        target.mConnectivity = (ILiveboxConnectivityManager) scope.getInstance(
            ILiveboxConnectivityManager.class);
    }
}
