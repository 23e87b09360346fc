/*
 * Toothpick factory that builds FirstLaunchCheckManager with its no-argument constructor, then
 * fills the injected fields through the member injector. Dependencies are resolved from the root
 * scope, and the flags report the class as a scoped singleton.
 */
package com.orange.mylivebox.fr.process;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class FirstLaunchCheckManager__Factory implements Factory<FirstLaunchCheckManager> {
  private MemberInjector<FirstLaunchCheckManager> memberInjector = new FirstLaunchCheckManager__MemberInjector();

  @Override public FirstLaunchCheckManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FirstLaunchCheckManager firstLaunchCheckManager = new FirstLaunchCheckManager();
    memberInjector.inject(firstLaunchCheckManager, targetScope);
    return firstLaunchCheckManager;
  }

  @Override public Scope getTargetScope(Scope scope) {
    // The root scope is used whatever scope the request comes from, so dependencies and the
    // instance belong to the top-level scope.
    return scope.getRootScope();
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public boolean hasSingletonAnnotation() {
    // True here to match the @Singleton annotation on FirstLaunchCheckManager.
    return true;
  }
}
