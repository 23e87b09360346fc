/*
 * Creates ConfirmPasswordResetFragment objects for the Toothpick injector. createInstance calls
 * the no-argument constructor and then has the member injector fill the fragment's injected
 * fields. Every annotation query returns false, so the fragment is bound to no scope of its own
 * and is not kept as a singleton.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ConfirmPasswordResetFragment__Factory implements Factory<ConfirmPasswordResetFragment> {
  private MemberInjector<ConfirmPasswordResetFragment> memberInjector = new ConfirmPasswordResetFragment__MemberInjector();

  @Override public ConfirmPasswordResetFragment createInstance(Scope scope) {
    // The scope comes back unchanged, so dependencies resolve from whatever scope the caller
    // passed in.
    Scope targetScope = getTargetScope(scope);
    ConfirmPasswordResetFragment confirmPasswordResetFragment = new ConfirmPasswordResetFragment();
    memberInjector.inject(confirmPasswordResetFragment, targetScope);
    return confirmPasswordResetFragment;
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
