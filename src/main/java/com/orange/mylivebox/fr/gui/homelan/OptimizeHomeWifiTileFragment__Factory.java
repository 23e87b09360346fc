/*
 * Creates an OptimizeHomeWifiTileFragment for Toothpick. createInstance uses the caller's scope as
 * the target, since getTargetScope returns it as is. It constructs the fragment with its
 * no-argument constructor and lets the paired member injector fill its fields before handing it
 * back. Every annotation query reports false, so the binding has no scope, singleton or releasable
 * marking, and a new fragment is made per request.
 */
package com.orange.mylivebox.fr.gui.homelan;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class OptimizeHomeWifiTileFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.homelan.OptimizeHomeWifiTileFragment> {
  private MemberInjector<com.orange.mylivebox.fr.gui.homelan.OptimizeHomeWifiTileFragment> memberInjector =
      new com.orange.mylivebox.fr.gui.homelan.OptimizeHomeWifiTileFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.homelan.OptimizeHomeWifiTileFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.homelan.OptimizeHomeWifiTileFragment optimizeHomeWifiTileFragment = new com.orange.mylivebox.fr.gui.homelan.OptimizeHomeWifiTileFragment();
    memberInjector.inject(optimizeHomeWifiTileFragment, targetScope);
    return optimizeHomeWifiTileFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
