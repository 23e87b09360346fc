package com.orange.mylivebox.fr.gui.smartwifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
final public class SmartWiFiInstallActivity__Factory implements Factory<SmartWiFiInstallActivity> {

    /**
     * Uses the requesting scope directly; the activity has no scope annotation to pick another.
     */
    @Override
    public Scope getTargetScope(Scope parentScope) {
        return parentScope;
    }

    @Override
    public SmartWiFiInstallActivity createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        SmartWiFiInstallActivity smartWiFiInstallActivity = new SmartWiFiInstallActivity();
        memberInjector.inject(smartWiFiInstallActivity, targetScope);
        return smartWiFiInstallActivity;
    }

    /**
     * False: instances are never cached, so every request runs construction and injection again.
     */
    @Override
    public boolean hasProvidesSingletonInScopeAnnotation() {
        return false;
    }

    @Override
    public boolean hasScopeAnnotation() {
        return false;
    }

    private MemberInjector<SmartWiFiInstallActivity> memberInjector =
            new SmartWiFiInstallActivity__MemberInjector();

}
