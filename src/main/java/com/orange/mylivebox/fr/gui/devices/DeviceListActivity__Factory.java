/*
 * Creates DeviceListActivity objects for Toothpick: it constructs the activity and then injects it
 * with DeviceListActivity__MemberInjector from the given scope.
 */
package com.orange.mylivebox.fr.gui.devices;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeviceListActivity__Factory implements Factory<DeviceListActivity> {

    /**
     * Reused across instances rather than recreated per call.
     */
    private MemberInjector<DeviceListActivity> memberInjector = new DeviceListActivity__MemberInjector();

    @Override
    public DeviceListActivity createInstance(Scope scope) {
        // The scope is passed through unchanged by getTargetScope.
        scope = getTargetScope(scope);
        DeviceListActivity deviceListActivity = new DeviceListActivity();
        memberInjector.inject(deviceListActivity, scope);
        return deviceListActivity;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * All checks return false, so no instance is cached and every request builds a new activity.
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
