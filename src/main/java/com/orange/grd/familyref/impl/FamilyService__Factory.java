/*
 * Builds FamilyService for the Toothpick container. createInstance resolves the root scope,
 * constructs the service, then has FamilyService__MemberInjector fill its fields from that scope.
 * The flag methods report a scoped singleton, so Toothpick keeps one instance in the root scope.
 */
package com.orange.grd.familyref.impl;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class FamilyService__Factory implements Factory<FamilyService> {
  private MemberInjector<FamilyService> memberInjector = new FamilyService__MemberInjector();

  @Override
  public FamilyService createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FamilyService familyService = new FamilyService();
    // Injection comes after construction and uses the root scope, not the caller's, so
    // dependencies come from the scope that owns the singleton.
    memberInjector.inject(familyService, targetScope);
    return familyService;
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
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }
}
