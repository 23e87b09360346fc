/*
 * Toothpick factory that constructs a DeviceDetailsActivity and injects it through
 * DeviceDetailsActivity__MemberInjector, using the scope it was given.
 */
package com.orange.mylivebox.fr.gui.devices;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeviceDetailsActivity__Factory implements Factory<DeviceDetailsActivity> {

    /**
     * Reused for every instance; its inject call also covers the base-class fields.
     */
    private MemberInjector<DeviceDetailsActivity> memberInjector = new DeviceDetailsActivity__MemberInjector();

    @Override
    public DeviceDetailsActivity createInstance(Scope scope) {
        // getTargetScope is the identity here, so the caller's scope is the one used for
        // injection.
        scope = getTargetScope(scope);
        DeviceDetailsActivity deviceDetailsActivity = new DeviceDetailsActivity();
        memberInjector.inject(deviceDetailsActivity, scope);
        return deviceDetailsActivity;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * No releasable, singleton or scope annotation is reported, so each createInstance call yields
     * a separate activity object.
     */
    @Override
    public boolean hasReleasableAnnotation() {
        return false;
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
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override
    public boolean hasSingletonAnnotation() {
        return false;
    }

}
