/*
 * Builds SelfCareInvitationStep instances for Toothpick. createInstance constructs the step and
 * then injects its members into it from the scope given, because getTargetScope hands that scope
 * back unchanged. Each annotation query answers false, so no scoping, singleton or releasable
 * handling applies and every call produces a new step.
 */
package com.orange.grd.diagnosis.internet;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Factory for {@link SelfCareInvitationStep} class.
 */
// CHECKSTYLE:OFF
public final class SelfCareInvitationStep__Factory implements Factory<SelfCareInvitationStep> {
    @SuppressWarnings("unchecked") private MemberInjector<SelfCareInvitationStep> memberInjector =
        new SelfCareInvitationStep__MemberInjector();

    @Override public boolean hasScopeAnnotation() {
        return false;
    }

    @Override public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override public SelfCareInvitationStep createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        SelfCareInvitationStep target = new SelfCareInvitationStep();
        // The connectivity manager is set only here, after construction, so start can use it but
        // the constructor cannot.
        memberInjector.inject(target, targetScope);
        return target;
    }

    @Override public Scope getTargetScope(Scope scope) {
        return scope;
    }
}
