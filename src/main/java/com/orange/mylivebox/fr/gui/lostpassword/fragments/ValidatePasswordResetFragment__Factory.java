/*
 * Builds ValidatePasswordResetFragment instances for Toothpick: createInstance calls the no-arg
 * constructor and then injects its members into the scope it was given, which getTargetScope
 * returns unchanged. Because every annotation query answers false, each call yields a new,
 * unscoped instance. No arguments bundle is set, so a fragment built this way runs in self-reset
 * mode.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ValidatePasswordResetFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordResetFragment> {
  private MemberInjector<com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordResetFragment> memberInjector = new com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordResetFragment__MemberInjector();

  @Override public com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordResetFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordResetFragment validatePasswordResetFragment = new com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordResetFragment();
    memberInjector.inject(validatePasswordResetFragment, targetScope);
    return validatePasswordResetFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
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

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
