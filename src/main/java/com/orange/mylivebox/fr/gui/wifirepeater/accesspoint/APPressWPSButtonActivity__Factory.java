/*
 * Creates APPressWPSButtonActivity instances for Toothpick. createInstance takes the target scope,
 * which is the given scope, builds the activity and runs the member injector on it before
 * returning it. Every annotation flag returns false, so no scope, singleton or releasable
 * behaviour is declared for this type.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class APPressWPSButtonActivity__Factory implements Factory<APPressWPSButtonActivity> {
  /**
   * The injector is held once per factory and shared by every createInstance call.
   */
  private MemberInjector<APPressWPSButtonActivity> memberInjector =
      new APPressWPSButtonActivity__MemberInjector();

  @Override public APPressWPSButtonActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    APPressWPSButtonActivity activity = new APPressWPSButtonActivity();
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
