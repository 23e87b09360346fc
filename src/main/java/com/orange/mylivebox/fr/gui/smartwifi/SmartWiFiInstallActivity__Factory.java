/*
 * Builds SmartWiFiInstallActivity objects for a Toothpick scope. createInstance constructs the
 * activity with its no-argument constructor, hands it to the member injector with the resolved
 * scope, and returns it once its fields are set. The false flags mean the factory declares no
 * singleton, releasable or scope annotation.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
final public class SmartWiFiInstallActivity__Factory implements Factory<SmartWiFiInstallActivity> {

    @Override
    public Scope getTargetScope(Scope parentScope) {
        // Returning the parent scope means lookups run in the scope that requested the activity.
        return parentScope;
    }

    @Override
    public SmartWiFiInstallActivity createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        SmartWiFiInstallActivity smartWiFiInstallActivity = new SmartWiFiInstallActivity();
        memberInjector.inject(smartWiFiInstallActivity, targetScope);
        return smartWiFiInstallActivity;
    }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

    @Override
    public boolean hasScopeAnnotation() {
        return false;
    }

    /**
     * One injector per factory, reused for every instance built.
     */
    private MemberInjector<SmartWiFiInstallActivity> memberInjector =
            new SmartWiFiInstallActivity__MemberInjector();

}
