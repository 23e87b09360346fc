/*
 * Builds DeviceInstallActivity instances for Toothpick by calling the no-argument constructor and
 * then running DeviceInstallActivity__MemberInjector on the result.
 */
package com.orange.mylivebox.fr.gui.devices;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeviceInstallActivity__Factory implements Factory<DeviceInstallActivity> {

    /**
     * Allocated once with the factory and reused on each createInstance call.
     */
    private MemberInjector<DeviceInstallActivity> memberInjector = new DeviceInstallActivity__MemberInjector();

    @Override
    public DeviceInstallActivity createInstance(Scope scope) {
        // Identity mapping: the injector receives exactly the scope passed in.
        scope = getTargetScope(scope);
        DeviceInstallActivity deviceInstallActivity = new DeviceInstallActivity();
        memberInjector.inject(deviceInstallActivity, scope);
        return deviceInstallActivity;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * None of these annotations are present, so each request gets a new, uncached activity.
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
