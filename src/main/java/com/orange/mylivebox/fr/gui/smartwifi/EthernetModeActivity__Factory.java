/*
 * Builds EthernetModeActivity objects for a Toothpick scope. createInstance resolves the target
 * scope, constructs the activity, and injects its fields before returning it. The annotation flags
 * all return false, so the factory marks the instance as neither singleton nor releasable, and it
 * has no scope annotation.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
final public class EthernetModeActivity__Factory implements Factory<EthernetModeActivity> {

    @Override
    public Scope getTargetScope(Scope parentScope) {
        // The caller's scope is used directly, so the activity sees exactly the bindings visible
        // there.
        return parentScope;
    }

    @Override
    public EthernetModeActivity createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        EthernetModeActivity ethernetModeActivity = new EthernetModeActivity();
        memberInjector.inject(ethernetModeActivity, targetScope);
        return ethernetModeActivity;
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
     * A single injector instance serves every object this factory creates.
     */
    private MemberInjector<EthernetModeActivity> memberInjector =
            new EthernetModeActivity__MemberInjector();

}
