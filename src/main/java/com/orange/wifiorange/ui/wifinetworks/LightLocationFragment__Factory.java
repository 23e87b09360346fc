/*
 * Builds LightLocationFragment instances for the Toothpick injection library. createInstance calls
 * the no-argument constructor, then lets the member injector fill the @Inject field from the
 * scope. Every annotation query returns false and getTargetScope returns its argument unchanged,
 * so each call yields a new, uncached fragment that is injected from the caller's own scope.
 */
package com.orange.wifiorange.ui.wifinetworks;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class LightLocationFragment__Factory implements Factory<LightLocationFragment> {
  /**
   * One injector instance per factory, reused for every fragment it creates.
   */
  private MemberInjector<LightLocationFragment> memberInjector =
      new LightLocationFragment__MemberInjector();

  @Override public LightLocationFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LightLocationFragment lightLocationFragment = new LightLocationFragment();
    // Injection happens after construction, so mAppConfiguration is null inside the constructor.
    memberInjector.inject(lightLocationFragment, targetScope);
    return lightLocationFragment;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
