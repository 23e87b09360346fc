package com.orange.grd.connectivity.impl;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * This class represents a factory which is able to create instances of the class
 * {@link com.orange.grd.connectivity.impl.LiveboxConnectivityManager}. This class
 * has been generated automatically not edit it.
 * Rebuild the project if you want the class to be regenerated.
 */
@SuppressWarnings("unused")
public final class LiveboxConnectivityManager__Factory implements Factory<LiveboxConnectivityManager> {

    /**
     * Generated code. Toothpick builds the manager with the no-argument constructor, then fills
     * its injected fields through this injector.
     */
    private MemberInjector<LiveboxConnectivityManager> memberInjector =
            new LiveboxConnectivityManager__MemberInjector();

    @Override
    public LiveboxConnectivityManager createInstance(Scope scope) {
        scope = getTargetScope(scope);

        LiveboxConnectivityManager liveboxConnectivityManager = new LiveboxConnectivityManager();
        memberInjector.inject(liveboxConnectivityManager, scope);

        return liveboxConnectivityManager;
    }

    @Override
    public boolean hasScopeAnnotation() {
        // Both flags being true makes Toothpick keep a single instance, cached in the scope
        // returned by getTargetScope().
        return true;
    }

    @Override
    public boolean hasSingletonAnnotation() {
        return true;
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // The root scope is used whatever scope is passed in, so every subscope shares one
        // manager.
        return scope.getRootScope();
    }
}
