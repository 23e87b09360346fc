/*
 * Toothpick factory that builds a DashboardFragment with its no-argument constructor and then
 * fills its injected fields from the scope through the matching member injector.
 */
package com.orange.mylivebox.fr.gui.dashboard.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DashboardFragment__Factory implements Factory<DashboardFragment> {

    private MemberInjector<DashboardFragment> memberInjector = new DashboardFragment__MemberInjector();

    @Override
    public DashboardFragment createInstance(Scope scope) {
        // The scope passed in is used as-is, because getTargetScope returns it unchanged.
        scope = getTargetScope(scope);
        DashboardFragment dashboardFragment = new DashboardFragment();
        memberInjector.inject(dashboardFragment, scope);
        return dashboardFragment;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * All annotation flags are false, so the instance is neither cached as a singleton nor tied to
     * a particular scope.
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
