/*
 * Creates an ErableUrlCenter with its no-argument constructor, and runs no member injector because
 * the class has no injected fields.
 */
package com.orange.grd.erablecenterlib.impl;

import toothpick.Factory;
import toothpick.Scope;

public final class ErableUrlCenter__Factory implements Factory<ErableUrlCenter> {
  @Override public ErableUrlCenter createInstance(Scope scope) {
    ErableUrlCenter erableUrlCenter = new ErableUrlCenter();
    return erableUrlCenter;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * The singleton and scope flags are true and the target scope is the root scope, so Toothpick
   * keeps one shared instance in the root scope rather than one per child scope.
   */
  @Override public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }
}
