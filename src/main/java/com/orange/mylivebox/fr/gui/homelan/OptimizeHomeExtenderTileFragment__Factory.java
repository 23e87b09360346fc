/*
 * Toothpick factory for OptimizeHomeExtenderTileFragment. Each createInstance builds a new tile
 * with its no-argument constructor and injects its tracking manager from the scope it was passed,
 * as getTargetScope returns that scope unchanged. All annotation flags are false, so instances are
 * neither scoped nor singletons.
 */
package com.orange.mylivebox.fr.gui.homelan;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class OptimizeHomeExtenderTileFragment__Factory implements Factory<OptimizeHomeExtenderTileFragment> {
  /**
   * Shared by every instance this factory creates.
   */
  private MemberInjector<OptimizeHomeExtenderTileFragment> memberInjector = new OptimizeHomeExtenderTileFragment__MemberInjector();

  @Override public OptimizeHomeExtenderTileFragment createInstance(Scope scope) {
    Scope toothpickRegistryScope = getTargetScope(scope);
    OptimizeHomeExtenderTileFragment optimizeHomeExtenderTileFragment = new OptimizeHomeExtenderTileFragment();
    memberInjector.inject(optimizeHomeExtenderTileFragment, toothpickRegistryScope);
    return optimizeHomeExtenderTileFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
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
