/*
 * Produces APPlugAndTurnOnActivity instances on request from a Toothpick scope. The activity is
 * built with its no-argument constructor, its fields are filled by the member injector using the
 * target scope, and then it is returned. All annotation checks return false, so nothing about
 * scoping or reuse is declared.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class APPlugAndTurnOnActivity__Factory implements Factory<APPlugAndTurnOnActivity> {
  private MemberInjector<APPlugAndTurnOnActivity> memberInjector =
      new APPlugAndTurnOnActivity__MemberInjector();

  @Override public APPlugAndTurnOnActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    APPlugAndTurnOnActivity activity = new APPlugAndTurnOnActivity();
    // The injector writes the activity's fields using the scope resolved just above.
    memberInjector.inject(activity, targetScope);
    return activity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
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
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
