/*
 * Supplies GrdConfiguration to Toothpick as one root-scope singleton built with no member
 * injection. Consumers resolving it through the container share the same Bundle and flags that
 * loadConfigurationFromIntent loads.
 */
package com.orange.grd.grdconfiguration;

import toothpick.Factory;
import toothpick.Scope;

public final class GrdConfiguration__Factory implements Factory<GrdConfiguration> {
  @Override
  public GrdConfiguration createInstance(Scope scope) {
    return new GrdConfiguration();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // A request from any child scope lands on the root, so the instance is not bound to the
    // requesting scope's lifetime.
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
