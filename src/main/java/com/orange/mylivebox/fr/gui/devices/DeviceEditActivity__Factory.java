/*
 * Toothpick factory that instantiates DeviceEditActivity and passes it, together with the scope,
 * to its member injector before returning it.
 */
package com.orange.mylivebox.fr.gui.devices;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeviceEditActivity__Factory implements Factory<DeviceEditActivity> {

    /**
     * Kept as a field so one injector serves every instance.
     */
    private MemberInjector<DeviceEditActivity> memberInjector = new DeviceEditActivity__MemberInjector();

    @Override
    public DeviceEditActivity createInstance(Scope scope) {
        // The scope is not narrowed or replaced, because getTargetScope just returns it.
        scope = getTargetScope(scope);
        DeviceEditActivity deviceEditActivity = new DeviceEditActivity();
        memberInjector.inject(deviceEditActivity, scope);
        return deviceEditActivity;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * All false, so the created activity is not retained or shared by the scope.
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
