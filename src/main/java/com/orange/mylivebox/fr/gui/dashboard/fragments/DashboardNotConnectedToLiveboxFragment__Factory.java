/*
 * Toothpick factory for DashboardNotConnectedToLiveboxFragment. It instantiates the fragment
 * directly and hands it to its member injector before returning it, so callers always receive a
 * fully injected object.
 */
package com.orange.mylivebox.fr.gui.dashboard.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DashboardNotConnectedToLiveboxFragment__Factory implements Factory<DashboardNotConnectedToLiveboxFragment> {

    /**
     * One injector is created per factory and reused for every fragment this factory builds.
     */
    private MemberInjector<DashboardNotConnectedToLiveboxFragment> memberInjector = new DashboardNotConnectedToLiveboxFragment__MemberInjector();

    @Override
    public DashboardNotConnectedToLiveboxFragment createInstance(Scope scope) {
        scope = getTargetScope(scope);
        DashboardNotConnectedToLiveboxFragment dashboardNotConnectedToLiveboxFragment = new DashboardNotConnectedToLiveboxFragment();
        memberInjector.inject(dashboardNotConnectedToLiveboxFragment, scope);
        return dashboardNotConnectedToLiveboxFragment;
    }

    /**
     * Returns the caller's scope, so dependencies resolve from whichever scope asked for the
     * fragment.
     */
    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * These flags all report false, so Toothpick keeps no cached instance and each request yields
     * a new fragment.
     */
    @Override
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override
    public boolean hasSingletonAnnotation() {
        return false;
    }

}
