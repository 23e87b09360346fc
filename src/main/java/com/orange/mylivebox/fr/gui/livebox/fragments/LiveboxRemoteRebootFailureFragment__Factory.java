/*
 * Creates LiveboxRemoteRebootFailureFragment instances for Toothpick. createInstance calls the
 * fragment's no-argument constructor, then the paired member injector sets its tracking manager
 * from the scope that getTargetScope returns.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class LiveboxRemoteRebootFailureFragment__Factory implements Factory<LiveboxRemoteRebootFailureFragment> {
  private MemberInjector<LiveboxRemoteRebootFailureFragment> memberInjector = new LiveboxRemoteRebootFailureFragment__MemberInjector();

  @Override
  public LiveboxRemoteRebootFailureFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LiveboxRemoteRebootFailureFragment liveboxRemoteRebootFailureFragment = new LiveboxRemoteRebootFailureFragment();
    memberInjector.inject(liveboxRemoteRebootFailureFragment, targetScope);
    return liveboxRemoteRebootFailureFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The target scope is the caller's own scope, so the tracking manager is resolved from
    // whichever scope requests the fragment.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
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
