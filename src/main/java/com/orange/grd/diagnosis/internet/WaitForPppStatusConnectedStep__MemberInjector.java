/*
 * Fills the injected fields of a WaitForPppStatusConnectedStep from a Toothpick scope. The fields
 * declared by AbstractWaitForInternetStep are filled first, through that class's injector, and
 * then the monitor.
 */
package com.orange.grd.diagnosis.internet;

import com.orange.grd.diagnosis.common.AbstractWaitForInternetStep;
import com.orange.grd.diagnosis.common.AbstractWaitForInternetStep__MemberInjector;
import com.orange.grd.monitor.IMonitor;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Member injector for {@link WaitForPppStatusConnectedStep} class.
 */
// CHECKSTYLE:OFF
public final class WaitForPppStatusConnectedStep__MemberInjector implements MemberInjector<WaitForPppStatusConnectedStep> {
    @SuppressWarnings("unchecked") private MemberInjector<AbstractWaitForInternetStep> superMemberInjector =
        new AbstractWaitForInternetStep__MemberInjector();

    @Override public void inject(WaitForPppStatusConnectedStep target, Scope scope) {
        superMemberInjector.inject(target, scope);
        // The cast is needed because the scope lookup returns Object; startTestSet and stopTestSet
        // use this monitor.
        target.mMonitor = (IMonitor) scope.getInstance(
            IMonitor.class);
    }
}
