/*
 * Creates ValidatePasswordWithButtonFragment instances for Toothpick. createInstance builds the
 * fragment with its no-argument constructor and then runs a
 * ValidatePasswordWithButtonFragment__MemberInjector on it with the same scope. The five
 * annotation checks all answer false, so no singleton or scope caching applies and each request
 * produces a separate fragment.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ValidatePasswordWithButtonFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithButtonFragment> {
  /**
   * One injector serves every fragment this factory builds.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithButtonFragment> memberInjector = new ValidatePasswordWithButtonFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithButtonFragment createInstance(Scope scope) {
    // The target scope is the incoming scope unchanged, because getTargetScope returns its
    // argument.
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithButtonFragment component = new com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordWithButtonFragment();
    // Injection follows construction; a field read inside the constructor would still be null.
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
