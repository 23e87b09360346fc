/*
 * Fills the injected fields of an EndSuccessFragment from a Toothpick scope. It first fills the
 * AbstractStepFragment fields, then sets mTrackingManager.
 */
package com.orange.mylivebox.fr.gui.diagnosis.internet;

import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment__MemberInjector;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class EndSuccessFragment__MemberInjector implements MemberInjector<EndSuccessFragment> {
    private MemberInjector<AbstractStepFragment> superMemberInjector = new AbstractStepFragment__MemberInjector();

    @Override public void inject(EndSuccessFragment target, Scope scope) {
        // Parent fields are injected first, so the base class's dependencies are set before the
        // subclass field.
        this.superMemberInjector.inject(target, scope);
        target.mTrackingManager = (ITrackingManager) scope.getInstance(ITrackingManager.class);
    }
}
