/*
 * Builds a StartupActivity for Toothpick by calling its no-argument constructor and then filling
 * its injected fields from the scope passed in.
 */
package com.orange.mylivebox.fr.gui.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class StartupActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.startup.StartupActivity> {

  /**
   * One injector is kept per factory and reused on every call.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.startup.StartupActivity> memberInjector = new com.orange.mylivebox.fr.gui.startup.StartupActivity__MemberInjector();

  @Override public com.orange.mylivebox.fr.gui.startup.StartupActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.startup.StartupActivity activity = new com.orange.mylivebox.fr.gui.startup.StartupActivity();
    memberInjector.inject(activity, targetScope);
    return activity;
  }

  /**
   * Every flag returns false, so the activity is not tied to a named scope and is not cached as a
   * singleton or releasable instance.
   */
  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * Returns the caller's scope unchanged, so dependencies resolve there.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
