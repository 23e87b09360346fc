/*
 * Produces ValidatePasswordWithPinCodeFragment objects for a Toothpick scope. Each createInstance
 * call constructs a new fragment and hands it, with the resolved scope, to the
 * ValidatePasswordWithPinCodeFragment__MemberInjector held in a field. Because every annotation
 * flag returns false, Toothpick caches nothing, and each call returns a fresh, fully injected
 * fragment.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ValidatePasswordWithPinCodeFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithPinCodeFragment> {
  /**
   * Shared by all createInstance calls; it holds no state.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithPinCodeFragment> memberInjector = new ValidatePasswordWithPinCodeFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithPinCodeFragment createInstance(Scope scope) {
    // Because getTargetScope returns the given scope, the fragment is injected from the scope that
    // asked for it.
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithPinCodeFragment component = new com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithPinCodeFragment();
    // The constructor runs first and injection second, so the fields are null until this line.
    memberInjector.inject(component, targetScope);
    return component;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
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
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
