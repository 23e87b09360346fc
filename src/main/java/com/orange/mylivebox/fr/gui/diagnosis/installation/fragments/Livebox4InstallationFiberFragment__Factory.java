/*
 * Toothpick factory for the fiber-step fragment. It builds the fragment with the no-argument
 * constructor and then fills its @Inject fields through the matching member injector. Every
 * annotation query answers false and the target scope is the caller's scope unchanged, so each
 * createInstance call returns a new, unscoped fragment.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class Livebox4InstallationFiberFragment__Factory implements Factory<Livebox4InstallationFiberFragment> {
  private MemberInjector<Livebox4InstallationFiberFragment> memberInjector = new Livebox4InstallationFiberFragment__MemberInjector();

  /**
   * A fragment made here has no arguments Bundle, so onCreate keeps mScreen at 0 and it shows the
   * first step.
   */
  public Livebox4InstallationFiberFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Livebox4InstallationFiberFragment livebox4InstallationFiberFragment = new Livebox4InstallationFiberFragment();
    memberInjector.inject(livebox4InstallationFiberFragment, targetScope);
    return livebox4InstallationFiberFragment;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * Returns the scope it was given, so injection looks up dependencies in the caller's scope.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
