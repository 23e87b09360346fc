/*
 * Builds PrivateNetworksFragment instances for Toothpick. createInstance constructs the fragment,
 * then has PrivateNetworksFragment__MemberInjector set its injected fields from the target scope.
 * The target scope is the scope passed in. All annotation flags are false, so no instance is kept
 * as a singleton or marked releasable, and each call creates a new fragment.
 */
package com.orange.wifiorange.ui.wifinetworks;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class PrivateNetworksFragment__Factory implements Factory<PrivateNetworksFragment> {
  private MemberInjector<PrivateNetworksFragment> memberInjector =
      new PrivateNetworksFragment__MemberInjector();

  @Override public PrivateNetworksFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PrivateNetworksFragment privateNetworksFragment = new PrivateNetworksFragment();
    // Fields are null until this call returns, so the fragment must not be used before injection.
    memberInjector.inject(privateNetworksFragment, targetScope);
    return privateNetworksFragment;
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
