/*
 * Supplies RecoverPasswordFailedFragment objects to Toothpick. It calls the no-argument
 * constructor and then has the member injector set the authentication controller from the caller's
 * scope. Each annotation query answers false, so the fragment is neither scoped nor a singleton.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class RecoverPasswordFailedFragment__Factory implements Factory<RecoverPasswordFailedFragment> {
  private MemberInjector<RecoverPasswordFailedFragment> memberInjector = new RecoverPasswordFailedFragment__MemberInjector();

  @Override public RecoverPasswordFailedFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    RecoverPasswordFailedFragment recoverPasswordFailedFragment = new RecoverPasswordFailedFragment();
    memberInjector.inject(recoverPasswordFailedFragment, targetScope);
    return recoverPasswordFailedFragment;
  }

  /**
   * No scope annotation is present, so dependencies come from the scope passed in.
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
