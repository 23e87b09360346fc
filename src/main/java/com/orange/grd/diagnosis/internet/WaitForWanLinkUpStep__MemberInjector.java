/*
 * Fills the @Inject fields of WaitForWanLinkUpStep from a Toothpick scope, starting with those it
 * inherits.
 */
package com.orange.grd.diagnosis.internet;

import com.orange.grd.diagnosis.common.AbstractWaitForInternetStep;
import com.orange.grd.diagnosis.common.AbstractWaitForInternetStep__MemberInjector;
import com.orange.grd.monitor.IMonitor;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * The MemberInjector of class {@link com.orange.grd.diagnosis.internet.WaitForWanLinkUpStep}
 */
public final class WaitForWanLinkUpStep__MemberInjector implements MemberInjector<WaitForWanLinkUpStep> {

    private MemberInjector<AbstractWaitForInternetStep> superMemberInjector = new AbstractWaitForInternetStep__MemberInjector();

    @Override
    public void inject(WaitForWanLinkUpStep target, Scope scope) {
        // The base-class members of AbstractWaitForInternetStep are injected first and the
        // IMonitor field second, so inherited dependencies are set before the subclass's own.
        this.superMemberInjector.inject(target, scope);
        target.mMonitor = scope.getInstance(IMonitor.class);
    }
}
