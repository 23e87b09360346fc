/*
 * Toothpick factory creating DELCLogger through its no-arg constructor with no member injection;
 * because it reports a singleton scope annotation and targets the root scope, one instance is
 * shared by every scope under that root.
 */
package com.orange.delc.impl;

import toothpick.Factory;
import toothpick.Scope;

public final class DELCLogger__Factory implements Factory<DELCLogger> {
  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public DELCLogger createInstance(Scope scope) {
    return new DELCLogger();
  }

  @Override
  public Scope getTargetScope(Scope scope){
    return scope.getRootScope();
  }
}
