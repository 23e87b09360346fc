/*
 * Builds FinalVictoryActivity objects for a Toothpick scope. createInstance constructs the
 * activity, lets the member injector fill its fields from the same scope, and returns it. Every
 * annotation flag is false, so the factory reports no singleton, releasable or scope annotation
 * for the instance.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
final public class FinalVictoryActivity__Factory implements Factory<FinalVictoryActivity> {

    @Override
    public Scope getTargetScope(Scope parentScope) {
        // The parent scope is returned untouched, so injection uses the bindings of the requesting
        // scope.
        return parentScope;
    }

    @Override
    public FinalVictoryActivity createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        FinalVictoryActivity finalVictoryActivity = new FinalVictoryActivity();
        memberInjector.inject(finalVictoryActivity, targetScope);
        return finalVictoryActivity;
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
     * This injector is shared across all createInstance calls on this factory.
     */
    private MemberInjector<FinalVictoryActivity> memberInjector =
            new FinalVictoryActivity__MemberInjector();

}
