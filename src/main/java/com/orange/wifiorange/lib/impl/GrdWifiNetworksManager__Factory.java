/*
 * Builds GrdWifiNetworksManager instances for the Toothpick injector: createInstance takes a
 * Context from the scope that getTargetScope returns, which is always the root scope, and passes
 * it to the constructor. The flag methods report a singleton with a scope annotation and nothing
 * releasable.
 */
package com.orange.wifiorange.lib.impl;

import android.content.Context;

import toothpick.Factory;
import toothpick.Scope;

public final class GrdWifiNetworksManager__Factory implements Factory<com.orange.wifiorange.lib.impl.GrdWifiNetworksManager> {
  
  public GrdWifiNetworksManager__Factory() {
  }
  
  @Override
  public com.orange.wifiorange.lib.impl.GrdWifiNetworksManager createInstance(Scope scope) {
    // Resolving through getTargetScope means the Context comes from the root scope, whichever
    // child scope asked.
    Context targetContext = (Context) getTargetScope(scope).getInstance(Context.class);
    return new com.orange.wifiorange.lib.impl.GrdWifiNetworksManager(targetContext);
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
  
  @Override
  public boolean hasSingletonAnnotation() {
    // True matches the @Singleton annotation on the managed class.
    return true;
  }
  
  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
  
  @Override
  public boolean hasScopeAnnotation() {
    return true;
  }
  
}
