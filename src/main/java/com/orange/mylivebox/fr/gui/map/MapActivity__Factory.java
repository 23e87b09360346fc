/*
 * Creates MapActivity instances for Toothpick. createInstance constructs the activity and runs a
 * MapActivity__MemberInjector on it in the scope from getTargetScope, which is the scope passed
 * in. All annotation flags are false, so each call returns a new activity.
 */
package com.orange.mylivebox.fr.gui.map;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class MapActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.map.MapActivity> {
  /**
   * Reused across calls; it also injects the parent class's fields.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.map.MapActivity> memberInjector = new MapActivity__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.map.MapActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.map.MapActivity component = new com.orange.mylivebox.fr.gui.map.MapActivity();
    // This injection sets both the parent activity's fields and MapActivity's own fields.
    memberInjector.inject(component, targetScope);
    return component;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
