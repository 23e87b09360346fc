/*
 * Toothpick Factory for LiveboxRebootFailureFragment. It calls the no-argument constructor, then
 * lets LiveboxRebootFailureFragment__MemberInjector set mTrackingManager from the caller's scope
 * before returning the fragment. Since every scope, singleton and releasable flag is false, each
 * request produces a new, unscoped instance.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class LiveboxRebootFailureFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxRebootFailureFragment> {
  /**
   * Created once with the factory and reused on each createInstance call.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxRebootFailureFragment> memberInjector = new com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxRebootFailureFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxRebootFailureFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxRebootFailureFragment component = new com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxRebootFailureFragment();
    memberInjector.inject(component, targetScope);
    return component;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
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
  public Scope getTargetScope(Scope scope) {
    // Returns the incoming scope, so the injector resolves dependencies there directly.
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
