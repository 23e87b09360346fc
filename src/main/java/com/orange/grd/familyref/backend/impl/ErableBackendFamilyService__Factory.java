/*
 * Supplies ErableBackendFamilyService to Toothpick as a singleton in the root scope, creating it
 * and then injecting its erable center, identity and configuration fields.
 */
package com.orange.grd.familyref.backend.impl;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ErableBackendFamilyService__Factory implements Factory<ErableBackendFamilyService> {
  private MemberInjector<ErableBackendFamilyService> memberInjector = new ErableBackendFamilyService__MemberInjector();

  @Override public ErableBackendFamilyService createInstance(Scope scope) {
    // getTargetScope maps any requesting scope to its root, so dependencies are looked up in the
    // root scope even when the request comes from a child scope.
    Scope targetScope = getTargetScope(scope);
    ErableBackendFamilyService erableBackendFamilyService = new ErableBackendFamilyService();
    memberInjector.inject(erableBackendFamilyService, targetScope);
    return erableBackendFamilyService;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * The true singleton and scope flags, together with the root target scope, mean that every
   * caller shares one service object.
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
