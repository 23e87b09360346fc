/*
 * Supplies NoFamilyService to Toothpick as a singleton held in the root scope. createInstance
 * ignores the scope and runs no member injection.
 */
package com.orange.grd.familyref.impl;

import toothpick.Factory;
import toothpick.Scope;

public final class NoFamilyService__Factory implements Factory<NoFamilyService> {
  @Override
  public NoFamilyService createInstance(Scope scope) {
    return new NoFamilyService();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    // Together with the true singleton flag and the root target scope, this makes the container
    // build the object once and reuse it.
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }
}
