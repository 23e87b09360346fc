/*
 * Builds CreatePasswordFragment objects for a Toothpick scope. createInstance calls the
 * no-argument constructor and then passes the new object and the scope to a
 * CreatePasswordFragment__MemberInjector, which fills its fields. Every annotation flag method
 * returns false, so Toothpick treats the class as unscoped and asks for a new fragment on each
 * request.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CreatePasswordFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.lostpassword.fragments.CreatePasswordFragment> {
  /**
   * Created once with the factory and reused on every createInstance call; the injector keeps no
   * state between calls.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.lostpassword.fragments.CreatePasswordFragment> memberInjector = new CreatePasswordFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.lostpassword.fragments.CreatePasswordFragment createInstance(Scope scope) {
    // getTargetScope returns the scope it is given, so dependencies resolve from the caller's
    // scope.
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.lostpassword.fragments.CreatePasswordFragment component = new com.orange.mylivebox.fr.gui.lostpassword.fragments.CreatePasswordFragment();
    // Fields are filled only after the constructor returns, so the constructor cannot see them.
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
