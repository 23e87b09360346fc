/*
 * Creates an OptimizeHomeTVTileFragment for Toothpick. createInstance keeps the caller's scope as
 * the target, because getTargetScope returns it unchanged. It then calls the no-argument
 * constructor and has the paired member injector set the tracking manager before returning the
 * fragment. All annotation queries return false, so the binding is unscoped and not a singleton,
 * and each request yields a new fragment.
 */
package com.orange.mylivebox.fr.gui.homelan;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class OptimizeHomeTVTileFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.homelan.OptimizeHomeTVTileFragment> {
  private MemberInjector<com.orange.mylivebox.fr.gui.homelan.OptimizeHomeTVTileFragment> memberInjector =
      new com.orange.mylivebox.fr.gui.homelan.OptimizeHomeTVTileFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.homelan.OptimizeHomeTVTileFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.homelan.OptimizeHomeTVTileFragment optimizeHomeTVTileFragment = new com.orange.mylivebox.fr.gui.homelan.OptimizeHomeTVTileFragment();
    memberInjector.inject(optimizeHomeTVTileFragment, targetScope);
    return optimizeHomeTVTileFragment;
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
