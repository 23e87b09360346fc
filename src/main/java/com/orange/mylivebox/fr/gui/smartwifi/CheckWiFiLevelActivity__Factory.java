/*
 * Builds CheckWiFiLevelActivity objects for a Toothpick scope. createInstance constructs the
 * activity with its no-argument constructor and injects its fields through the member injector
 * before returning it. The false flags mean no singleton, releasable or scope annotation is
 * reported, so nothing marks the instance for reuse.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
final public class CheckWiFiLevelActivity__Factory implements Factory<CheckWiFiLevelActivity> {

    @Override
    public Scope getTargetScope(Scope parentScope) {
        // Returning the parent as is means the object is built and injected in the caller's own
        // scope.
        return parentScope;
    }

    @Override
    public CheckWiFiLevelActivity createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        CheckWiFiLevelActivity checkWiFiLevelActivity = new CheckWiFiLevelActivity();
        memberInjector.inject(checkWiFiLevelActivity, targetScope);
        return checkWiFiLevelActivity;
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
     * One injector is created per factory and reused for every createInstance call.
     */
    private MemberInjector<CheckWiFiLevelActivity> memberInjector =
            new CheckWiFiLevelActivity__MemberInjector();

}
