/*
 * Builds WifiOrEthAdvicesFragment instances for Toothpick: the fragment is constructed with its
 * no-argument constructor and then passed, with the caller's scope, to
 * WifiOrEthAdvicesFragment__MemberInjector. All flags are false, so no instance is cached or bound
 * to a particular scope.
 */
package com.orange.mylivebox.fr.gui.advices.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WifiOrEthAdvicesFragment__Factory implements Factory<WifiOrEthAdvicesFragment> {
  private MemberInjector<WifiOrEthAdvicesFragment> memberInjector = new WifiOrEthAdvicesFragment__MemberInjector();

  @Override
  public WifiOrEthAdvicesFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    WifiOrEthAdvicesFragment wifiOrEthAdvicesFragment = new WifiOrEthAdvicesFragment();
    memberInjector.inject(wifiOrEthAdvicesFragment, targetScope);
    return wifiOrEthAdvicesFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The caller's scope is used unchanged, so the fragment resolves its dependencies from that
    // scope and its parents.
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
