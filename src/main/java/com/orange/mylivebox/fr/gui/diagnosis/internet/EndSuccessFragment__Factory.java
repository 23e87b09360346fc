/*
 * Builds EndSuccessFragment objects for Toothpick. createInstance calls the no-argument
 * constructor and then fills the injected fields through EndSuccessFragment__MemberInjector, using
 * the scope it was given. Because each call runs a fresh constructor, no instance is shared
 * between calls.
 */
package com.orange.mylivebox.fr.gui.diagnosis.internet;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class EndSuccessFragment__Factory implements Factory<EndSuccessFragment> {
    private MemberInjector<EndSuccessFragment> memberInjector = new EndSuccessFragment__MemberInjector();

    @Override public EndSuccessFragment createInstance(Scope scope) {
        // The target scope is the caller's own scope unchanged, so dependencies resolve where the
        // request was made.
        scope = getTargetScope(scope);
        EndSuccessFragment endSuccessFragment = new EndSuccessFragment();
        memberInjector.inject(endSuccessFragment, scope);
        return endSuccessFragment;
    }

    @Override public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * All annotation queries answer false: the binding is neither scoped, singleton nor
     * releasable.
     */
    @Override public boolean hasScopeAnnotation() {
        return false;
    }

    @Override public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override public boolean hasReleasableAnnotation() {
        return false;
    }
}
