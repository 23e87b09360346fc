/*
 * Toothpick factory that builds AmpUrlCenter with its no-argument constructor and reports it as a
 * scoped singleton.
 */
package com.orange.grd.ampurlcenterlib.impl;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Factory of {@link AmpUrlCenter}.
 */
public final class AmpUrlCenter__Factory implements Factory<AmpUrlCenter> {

  @Override
  public AmpUrlCenter createInstance(Scope scope) {
    return new AmpUrlCenter();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Every instance is bound in the root scope, whichever scope asks.
    return scope.getRootScope();
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // As a singleton, Toothpick keeps the first created instance and returns it instead of calling
    // createInstance again.
    return true;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
}
