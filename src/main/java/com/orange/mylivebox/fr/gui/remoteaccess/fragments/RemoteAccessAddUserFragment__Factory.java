/*
 * Creates RemoteAccessAddUserFragment instances for Toothpick: each new fragment gets its injected
 * members filled from the given scope before it is returned. Every annotation query answers false
 * and the target scope is the caller's scope, so instances are neither singletons nor bound to a
 * particular scope.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class RemoteAccessAddUserFragment__Factory implements Factory<RemoteAccessAddUserFragment> {
  private MemberInjector<RemoteAccessAddUserFragment> memberInjector = new com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessAddUserFragment__MemberInjector();

  @Override public RemoteAccessAddUserFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    RemoteAccessAddUserFragment fragment = new RemoteAccessAddUserFragment();
    // Injection happens right after construction, so mTrackingManager is set before anyone
    // receives the fragment.
    memberInjector.inject(fragment, targetScope);
        return fragment;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  /**
   * Returns the given scope unchanged, since no scope annotation selects another one.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
