/*
 * Builds CheckWiFiConfigActivity objects for a Toothpick scope. createInstance calls the
 * no-argument constructor, then passes the new object and the scope to the member injector, so its
 * fields are filled before it is returned. Every annotation flag returns false, so the scope is
 * not told to keep a singleton or to release the instance.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
final public class CheckWiFiConfigActivity__Factory implements Factory<CheckWiFiConfigActivity> {

    @Override
    public Scope getTargetScope(Scope parentScope) {
        // The parent scope is returned unchanged, so dependencies resolve from whichever scope
        // asked for the activity.
        return parentScope;
    }

    @Override
    public CheckWiFiConfigActivity createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        CheckWiFiConfigActivity checkWiFiConfigActivity = new CheckWiFiConfigActivity();
        memberInjector.inject(checkWiFiConfigActivity, targetScope);
        return checkWiFiConfigActivity;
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

    private MemberInjector<CheckWiFiConfigActivity> memberInjector =
            new CheckWiFiConfigActivity__MemberInjector();

}
