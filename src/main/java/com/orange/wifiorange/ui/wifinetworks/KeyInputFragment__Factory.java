/*
 * Makes KeyInputFragment objects for Toothpick: a fresh instance per createInstance call, filled
 * by KeyInputFragment__MemberInjector with the unchanged incoming scope. All flag methods return
 * false, so no scope, singleton or releasable behaviour is declared.
 */
package com.orange.wifiorange.ui.wifinetworks;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class KeyInputFragment__Factory implements Factory<KeyInputFragment> {
  private MemberInjector<KeyInputFragment> memberInjector =
      new KeyInputFragment__MemberInjector();

  @Override public KeyInputFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    KeyInputFragment keyInputFragment = new KeyInputFragment();
    memberInjector.inject(keyInputFragment, targetScope);
    return keyInputFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
