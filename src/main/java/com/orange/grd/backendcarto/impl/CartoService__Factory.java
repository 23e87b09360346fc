/*
 * Creates CartoService for Toothpick and then injects its fields. It reports the class as a scoped
 * singleton tied to the root scope, with no releasable behaviour.
 */
package com.orange.grd.backendcarto.impl;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CartoService__Factory implements Factory<CartoService> {


  private MemberInjector<CartoService> memberInjector = new CartoService__MemberInjector();


  @Override
  public CartoService createInstance(Scope scope) {
    // Resolving against the root scope means backendCartoService gets whatever
    // IBackendCartoService is bound there.
    Scope targetScope = getTargetScope(scope);
    CartoService CartoService = new CartoService();
      // Fields are set only after the constructor returns, so the constructor must not rely on
      // them.
      memberInjector.inject(CartoService, targetScope);
    return CartoService;
  }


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
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }


  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }


  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

}
