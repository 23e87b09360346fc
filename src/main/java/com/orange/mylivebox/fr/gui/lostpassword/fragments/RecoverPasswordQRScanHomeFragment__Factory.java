/*
 * Produces RecoverPasswordQRScanHomeFragment objects for the Toothpick injector. Each is created
 * with the no-argument constructor and then handed to the member injector, which sets the
 * connectivity manager from the caller's scope. Every annotation query returns false, so the
 * fragment is not tied to a scope and is not cached as a singleton.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class RecoverPasswordQRScanHomeFragment__Factory implements Factory<RecoverPasswordQRScanHomeFragment> {
  private MemberInjector<RecoverPasswordQRScanHomeFragment> memberInjector = new RecoverPasswordQRScanHomeFragment__MemberInjector();

  @Override public RecoverPasswordQRScanHomeFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    RecoverPasswordQRScanHomeFragment recoverPasswordQRScanHomeFragment = new RecoverPasswordQRScanHomeFragment();
    memberInjector.inject(recoverPasswordQRScanHomeFragment, targetScope);
    return recoverPasswordQRScanHomeFragment;
  }

  /**
   * Dependencies resolve from the scope supplied by the caller, unchanged.
   */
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
