/*
 * Creates DeviceDetailsSubActivity objects for Toothpick: a plain constructor call followed by
 * field injection from the given scope.
 */
package com.orange.mylivebox.fr.gui.devices;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeviceDetailsSubActivity__Factory implements Factory<DeviceDetailsSubActivity> {

    /**
     * The single injector instance is shared by all activities built through this factory.
     */
    private MemberInjector<DeviceDetailsSubActivity> memberInjector = new DeviceDetailsSubActivity__MemberInjector();

    @Override
    public DeviceDetailsSubActivity createInstance(Scope scope) {
        // Reassigning scope keeps the hook in place, but the value is unchanged because
        // getTargetScope returns its argument.
        scope = getTargetScope(scope);
        DeviceDetailsSubActivity deviceDetailsSubActivity = new DeviceDetailsSubActivity();
        memberInjector.inject(deviceDetailsSubActivity, scope);
        return deviceDetailsSubActivity;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * Every annotation check answers false, so Toothpick treats this binding as unscoped and does
     * not cache the result.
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
