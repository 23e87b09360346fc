/*
 * Builds WaitForWanLinkUpStep instances for Toothpick. createInstance calls the no-argument
 * constructor, then fills the @Inject members through WaitForWanLinkUpStep__MemberInjector from
 * the resolved scope. Every annotation query returns false, so Toothpick treats the step as
 * neither singleton, scoped nor releasable.
 */
package com.orange.grd.diagnosis.internet;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Factory of type {@link com.orange.grd.diagnosis.internet.WaitForWanLinkUpStep} used by Toothpick
 */
public final class WaitForWanLinkUpStep__Factory implements Factory<WaitForWanLinkUpStep> {

    private MemberInjector<WaitForWanLinkUpStep> memberInjector = new WaitForWanLinkUpStep__MemberInjector();

    @Override
    public WaitForWanLinkUpStep createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        WaitForWanLinkUpStep waitForWanLinkUpStep = new WaitForWanLinkUpStep();
        // Injection runs after construction, so the constructor must not use mMonitor.
        memberInjector.inject(waitForWanLinkUpStep, targetScope);
        return waitForWanLinkUpStep;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // With no scope annotation, the caller's scope is used unchanged as the injection scope.
        return scope;
    }

    @Override
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override
    public boolean hasSingletonAnnotation() {
        return false;
    }
}
