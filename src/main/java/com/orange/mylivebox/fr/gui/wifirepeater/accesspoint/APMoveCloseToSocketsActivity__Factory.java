/*
 * Supplies APMoveCloseToSocketsActivity instances to Toothpick. createInstance resolves the target
 * scope, constructs the activity and runs the member injector on it with that scope before
 * returning it. The five annotation flags all return false, so the factory declares no scoping,
 * singleton or releasable handling for these objects.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class APMoveCloseToSocketsActivity__Factory implements Factory<APMoveCloseToSocketsActivity> {
  /**
   * A single injector is created per factory and reused for every activity this factory builds.
   */
  private MemberInjector<APMoveCloseToSocketsActivity> memberInjector =
      new APMoveCloseToSocketsActivity__MemberInjector();

  @Override public APMoveCloseToSocketsActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    APMoveCloseToSocketsActivity activity = new APMoveCloseToSocketsActivity();
    memberInjector.inject(activity, targetScope);
    return activity;
  }

  /**
   * Returns the caller's scope unchanged, so dependencies come from the scope that made the
   * request.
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
