/*
 * Creates ChooseConnModeActivity objects for Toothpick: createInstance constructs the activity
 * with no arguments, lets ChooseConnModeActivity__MemberInjector set its fields from the scope,
 * and returns it.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ChooseConnModeActivity__Factory implements Factory<ChooseConnModeActivity> {
  private MemberInjector<ChooseConnModeActivity> memberInjector =
      new ChooseConnModeActivity__MemberInjector();

  @Override public ChooseConnModeActivity createInstance(Scope scope) {
    // Because getTargetScope returns its argument as is, fields are resolved from the caller's
    // scope.
    Scope targetScope = getTargetScope(scope);
    ChooseConnModeActivity chooseConnModeActivity = new ChooseConnModeActivity();
    memberInjector.inject(chooseConnModeActivity, targetScope);
    return chooseConnModeActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * No annotation flag is set, so Toothpick neither binds this activity to a named scope nor
   * shares one instance of it.
   */
  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }
}
