/*
 * Toothpick factory for DeviceInternetRestrictionConfigActivity. It creates the activity directly
 * and injects its fields from the caller's scope through the matching member injector, so the
 * returned object is ready to use.
 */
package com.orange.mylivebox.fr.gui.devices;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeviceInternetRestrictionConfigActivity__Factory implements Factory<DeviceInternetRestrictionConfigActivity> {

    /**
     * A single injector is reused for every activity this factory creates.
     */
    private MemberInjector<DeviceInternetRestrictionConfigActivity> memberInjector = new DeviceInternetRestrictionConfigActivity__MemberInjector();

    @Override
    public DeviceInternetRestrictionConfigActivity createInstance(Scope scope) {
        // getTargetScope returns its argument, so the same scope flows into the injector.
        scope = getTargetScope(scope);
        DeviceInternetRestrictionConfigActivity deviceInternetRestrictionConfigActivity = new DeviceInternetRestrictionConfigActivity();
        memberInjector.inject(deviceInternetRestrictionConfigActivity, scope);
        return deviceInternetRestrictionConfigActivity;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * Every annotation flag reports false, so Toothpick neither caches nor scopes the instance and
     * each call builds a fresh one.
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
