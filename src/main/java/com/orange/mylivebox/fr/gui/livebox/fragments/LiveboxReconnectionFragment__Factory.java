/*
 * Builds LiveboxReconnectionFragment instances for the Toothpick dependency-injection library.
 * createInstance calls the fragment's no-argument constructor, then fills its injected fields
 * through the paired member injector, using the scope that getTargetScope returns.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class LiveboxReconnectionFragment__Factory implements Factory<LiveboxReconnectionFragment> {
  private MemberInjector<LiveboxReconnectionFragment> memberInjector = new LiveboxReconnectionFragment__MemberInjector();

  @Override
  public LiveboxReconnectionFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LiveboxReconnectionFragment liveboxReconnectionFragment = new LiveboxReconnectionFragment();
    memberInjector.inject(liveboxReconnectionFragment, targetScope);
    return liveboxReconnectionFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    // All five annotation flags return false, so this binding declares no scope, singleton or
    // releasable behaviour.
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
