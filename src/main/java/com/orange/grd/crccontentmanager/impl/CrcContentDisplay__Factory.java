/*
 * Toothpick factory that builds CrcContentDisplay. It calls the no-argument constructor and then
 * fills the injected fields through the member injector, resolving them from the root scope. The
 * annotation flags report a scoped singleton, matching the class's @Singleton, and report no
 * releasable or provides-singleton behaviour.
 */
package com.orange.grd.crccontentmanager.impl;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

// This class is a generated factory class for com.orange.grd.crccontentmanager.impl.CrcContentDisplay.
public final class CrcContentDisplay__Factory implements Factory<CrcContentDisplay> {
    private MemberInjector<CrcContentDisplay> memberInjector = new CrcContentDisplay__MemberInjector();

    @Override // toothpick.Factory
    public boolean hasScopeAnnotation() {
        return true;
    }

    @Override // toothpick.Factory
    public boolean hasSingletonAnnotation() {
        return true;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override // toothpick.Factory
    public Scope getTargetScope(Scope scope) {
        // Whatever scope asks for the instance, dependencies come from the root scope, so the
        // singleton never holds objects from a child scope.
        return scope.getRootScope();
    }

    @Override // toothpick.Factory
    public CrcContentDisplay createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        CrcContentDisplay crcContentDisplay = new CrcContentDisplay();
        // Fields are set only after construction, so the constructor cannot use them.
        this.memberInjector.inject(crcContentDisplay, targetScope);
        return crcContentDisplay;
    }
}
