/*
 * Creates ChooseRoomActivity objects for Toothpick: createInstance builds one with the no-argument
 * constructor, lets ChooseRoomActivity__MemberInjector inject its fields from the scope, and
 * returns it.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ChooseRoomActivity__Factory implements Factory<ChooseRoomActivity> {
  private MemberInjector<ChooseRoomActivity> memberInjector =
      new ChooseRoomActivity__MemberInjector();

  @Override public ChooseRoomActivity createInstance(Scope scope) {
    // getTargetScope returns the scope unchanged, so the caller's scope supplies every dependency.
    Scope targetScope = getTargetScope(scope);
    ChooseRoomActivity chooseRoomActivity = new ChooseRoomActivity();
    memberInjector.inject(chooseRoomActivity, targetScope);
    return chooseRoomActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every flag below is false, so Toothpick keeps no single shared ChooseRoomActivity and binds it
   * to no named scope.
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
