/*
 * Builds WiFiGuestCreateOrModifyFragment instances for Toothpick. createInstance calls the
 * no-argument constructor, then passes the new object to its member injector, so every dependency
 * is set before the fragment is returned.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WiFiGuestCreateOrModifyFragment__Factory implements Factory<WiFiGuestCreateOrModifyFragment> {

    private MemberInjector<WiFiGuestCreateOrModifyFragment> memberInjector = new WiFiGuestCreateOrModifyFragment__MemberInjector();

    @Override
    public WiFiGuestCreateOrModifyFragment createInstance(Scope scope) {
        Scope targetScope_ = getTargetScope(scope);
        WiFiGuestCreateOrModifyFragment wiFiGuestCreateOrModifyFragment = new WiFiGuestCreateOrModifyFragment();
        memberInjector.inject(wiFiGuestCreateOrModifyFragment, targetScope_);
        return wiFiGuestCreateOrModifyFragment;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // The caller's scope is returned unchanged, so dependencies resolve in whichever scope
        // asked for the fragment.
        return scope;
    }

    /**
     * Every annotation query in this factory answers false, so Toothpick treats each request as a
     * new, unscoped instance rather than a cached singleton.
     */
    @Override
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasScopeAnnotation() {
        return false;
    }
}
