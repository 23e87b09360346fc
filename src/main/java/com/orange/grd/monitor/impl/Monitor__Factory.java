/*
 * Builds Monitor instances for Toothpick: createInstance swaps the given scope for its root,
 * constructs a Monitor with the no-argument constructor, then hands it to Monitor__MemberInjector,
 * which fills its fields from that root scope.
 */
package com.orange.grd.monitor.impl;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({"unchecked"})
public final class Monitor__Factory implements Factory<Monitor> {
  private MemberInjector<Monitor> memberInjector = new Monitor__MemberInjector();

  @Override
  public Monitor createInstance(Scope scope) {
    // Reassigned before injection so the dependencies come from the root scope even when a child
    // scope asked.
    scope = getTargetScope(scope);
    Monitor monitor = new Monitor();
    memberInjector.inject(monitor, scope);

    return monitor;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // Together with getTargetScope, this marks Monitor as one instance held in the root scope.
    return true;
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
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }
}
