/*
 * Creates DashboardActivity with its no-argument constructor and immediately runs
 * DashboardActivity__MemberInjector on it with the caller's scope, so the returned activity
 * already holds its dependencies. Every annotation flag is false, declaring no scope, singleton or
 * releasable binding.
 */
package com.orange.mylivebox.fr.gui.dashboard;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/** Factory class for com.orange.mylivebox.fr.gui.dashboard.DashboardActivity using the default constructor. */
@SuppressWarnings("unchecked")
public final class DashboardActivity__Factory implements Factory<DashboardActivity> {
  private MemberInjector<DashboardActivity> memberInjector =
      new DashboardActivity__MemberInjector();

  @Override public DashboardActivity createInstance(Scope scope) {
    DashboardActivity dashboardActivity =
        new DashboardActivity();
    // getTargetScope hands back the same scope, so injection uses exactly the scope given to
    // createInstance.
    scope = getTargetScope(scope);
    memberInjector.inject(dashboardActivity, scope);
    return dashboardActivity;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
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

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
