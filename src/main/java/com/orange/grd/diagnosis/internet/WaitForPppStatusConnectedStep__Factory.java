/*
 * Builds WaitForPppStatusConnectedStep instances for Toothpick. createInstance runs the
 * constructor, which already sets the starting status, the connection-loss flag and the screen
 * reference. It then injects the monitor and the inherited fields from the scope given. Each
 * annotation query answers false, so every request creates a new step with no scoping, singleton
 * or releasable handling.
 */
package com.orange.grd.diagnosis.internet;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Factory for {@link WaitForPppStatusConnectedStep} class.
 */
// CHECKSTYLE:OFF
public final class WaitForPppStatusConnectedStep__Factory implements Factory<WaitForPppStatusConnectedStep> {
    @SuppressWarnings("unchecked") private MemberInjector<WaitForPppStatusConnectedStep> memberInjector =
        new WaitForPppStatusConnectedStep__MemberInjector();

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

    @Override public WaitForPppStatusConnectedStep createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        WaitForPppStatusConnectedStep target = new WaitForPppStatusConnectedStep();
        // Injection follows construction, so mMonitor is still null inside the constructor and is
        // available only to later calls such as startTestSet.
        memberInjector.inject(target, targetScope);
        return target;
    }

    @Override public Scope getTargetScope(Scope scope) {
        return scope;
    }
}
