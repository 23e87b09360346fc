/*
 * Supplies APWaitForBootActivity objects to Toothpick. createInstance constructs the activity and
 * passes it with the target scope to the member injector, so its fields are filled before it is
 * returned. Each annotation query answers false, so no scoping or singleton handling is declared.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class APWaitForBootActivity__Factory implements Factory<APWaitForBootActivity> {
  private MemberInjector<APWaitForBootActivity> memberInjector = new APWaitForBootActivity__MemberInjector();

  @Override public APWaitForBootActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    APWaitForBootActivity activity = new APWaitForBootActivity();
    memberInjector.inject(activity, targetScope);
    return activity;
  }

  /**
   * The scope is passed through unchanged, so dependencies are resolved in the requesting scope.
   */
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
