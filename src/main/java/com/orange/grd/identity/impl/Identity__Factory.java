/*
 * Builds Identity instances for Toothpick. createInstance runs the no-argument constructor and
 * then fills the fields through Identity__MemberInjector, using the root scope. The flags report
 * the type as scoped and singleton, so Toothpick keeps one instance in that scope.
 */
package com.orange.grd.identity.impl;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Factory for {@link Identity}.
 * It allows injection in {@link Identity} constructor.
 */
public final class Identity__Factory implements Factory<Identity> {
  private MemberInjector<Identity> memberInjector =
      new Identity__MemberInjector();

  @Override
  public Identity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Identity identity = new Identity();
    memberInjector.inject(identity, targetScope);
    return identity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Always resolves to the root of the scope that was asked for, so dependencies come from the
    // root scope.
    return scope.getRootScope();
    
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
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
