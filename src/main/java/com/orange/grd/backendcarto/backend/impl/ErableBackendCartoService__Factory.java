/*
 * Builds ErableBackendCartoService for Toothpick in two steps: the no-argument constructor first,
 * then the member injector fills its fields. The flags mark the class as scoped and singleton,
 * bound to the root scope and not releasable.
 */
package com.orange.grd.backendcarto.backend.impl;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ErableBackendCartoService__Factory implements Factory<ErableBackendCartoService> {


  private MemberInjector<ErableBackendCartoService> memberInjector = new ErableBackendCartoService__MemberInjector();


  @Override
  public ErableBackendCartoService createInstance(Scope scope) {
    // Dependencies come from the root scope, not the scope passed in, so bindings declared only in
    // child scopes are never seen.
    Scope targetScope = getTargetScope(scope);
    ErableBackendCartoService ErableBackendCartoService = new ErableBackendCartoService();
      // Injection runs after construction, so the constructor cannot use erableCenter or
      // mIdentity.
      memberInjector.inject(ErableBackendCartoService, targetScope);
    return ErableBackendCartoService;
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
