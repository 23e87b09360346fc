/*
 * Creates ServiceStatusAggregator for Toothpick in two steps: switch to the root scope, then
 * construct the object and let ServiceStatusAggregator__MemberInjector set its six dependency
 * fields from that root.
 */
package com.orange.grd.servicestatusaggregator.impl;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({"unchecked"})
public final class ServiceStatusAggregator__Factory implements Factory<ServiceStatusAggregator> {
  private MemberInjector<ServiceStatusAggregator> memberInjector = new ServiceStatusAggregator__MemberInjector();

  @Override
  public ServiceStatusAggregator createInstance(Scope scope) {
    // Must happen before inject, otherwise the fields would be resolved from the requesting child
    // scope instead of the root scope that getTargetScope reports.
    scope = getTargetScope(scope);
    ServiceStatusAggregator serviceStatusAggregator = new ServiceStatusAggregator();
    memberInjector.inject(serviceStatusAggregator, scope);

    return serviceStatusAggregator;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // The singleton flag plus the root target scope mean one shared instance for the whole scope
    // tree.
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
