/*
 * Creates an OptimizeHomeLiveboxTileFragment for Toothpick. createInstance resolves the target
 * scope, which is the caller's own scope because getTargetScope returns it unchanged. It then
 * calls the no-argument constructor and passes the new fragment to the paired member injector, so
 * its injected field is set before it is returned. Every annotation query answers false, so the
 * binding has no scope, singleton or releasable marking, and each call builds a new instance.
 */
package com.orange.mylivebox.fr.gui.homelan;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class OptimizeHomeLiveboxTileFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.homelan.OptimizeHomeLiveboxTileFragment> {
  private MemberInjector<com.orange.mylivebox.fr.gui.homelan.OptimizeHomeLiveboxTileFragment> memberInjector =
      new com.orange.mylivebox.fr.gui.homelan.OptimizeHomeLiveboxTileFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.homelan.OptimizeHomeLiveboxTileFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.homelan.OptimizeHomeLiveboxTileFragment optimizeHomeLiveboxTileFragment = new com.orange.mylivebox.fr.gui.homelan.OptimizeHomeLiveboxTileFragment();
    memberInjector.inject(optimizeHomeLiveboxTileFragment, targetScope);
    return optimizeHomeLiveboxTileFragment;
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
