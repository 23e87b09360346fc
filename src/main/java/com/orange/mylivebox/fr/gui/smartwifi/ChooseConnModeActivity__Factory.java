/*
 * Builds ChooseConnModeActivity objects for a Toothpick scope. createInstance calls the
 * no-argument constructor, fills the fields through the member injector in the same scope, and
 * returns the result. With all annotation flags false, the factory asks for no singleton, release
 * handling or custom scope.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
final public class ChooseConnModeActivity__Factory implements Factory<ChooseConnModeActivity> {

    @Override
    public Scope getTargetScope(Scope parentScope) {
        // No narrower scope is chosen; lookups go through the scope passed in by the caller.
        return parentScope;
    }

    @Override
    public ChooseConnModeActivity createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        ChooseConnModeActivity chooseConnModeActivity = new ChooseConnModeActivity();
        memberInjector.inject(chooseConnModeActivity, targetScope);
        return chooseConnModeActivity;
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
     * This injector is held for the factory's lifetime and shared by all instances it creates.
     */
    private MemberInjector<ChooseConnModeActivity> memberInjector =
            new ChooseConnModeActivity__MemberInjector();

}
