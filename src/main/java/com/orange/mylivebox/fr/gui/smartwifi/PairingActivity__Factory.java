/*
 * Builds PairingActivity objects for a Toothpick scope. createInstance takes the target scope,
 * calls the no-argument constructor, and runs the member injector so the fields are set before the
 * activity is handed back. All annotation flags are false, so the instance is reported as neither
 * singleton nor releasable.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
final public class PairingActivity__Factory implements Factory<PairingActivity> {

    @Override
    public Scope getTargetScope(Scope parentScope) {
        // No separate scope is created; the caller's scope supplies every dependency.
        return parentScope;
    }

    @Override
    public PairingActivity createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        PairingActivity pairingActivity = new PairingActivity();
        memberInjector.inject(pairingActivity, targetScope);
        return pairingActivity;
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
     * The injector is created once with the factory.
     */
    private MemberInjector<PairingActivity> memberInjector =
            new PairingActivity__MemberInjector();

}
