/*
 * Toothpick factory that builds Livebox3InstallationFiberFragment through its no-argument
 * constructor and then injects its fields from the scope it is given. Every annotation query
 * returns false, and createInstance always calls new, so each call yields a fresh fragment that is
 * neither a singleton nor tied to a scope. A fragment made this way has no arguments and therefore
 * shows the first step.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class Livebox3InstallationFiberFragment__Factory implements Factory<Livebox3InstallationFiberFragment> {
  private MemberInjector<Livebox3InstallationFiberFragment> memberInjector = new Livebox3InstallationFiberFragment__MemberInjector();

  @Override public Livebox3InstallationFiberFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Livebox3InstallationFiberFragment livebox3InstallationFiberFragment = new Livebox3InstallationFiberFragment();
    memberInjector.inject(livebox3InstallationFiberFragment, targetScope);
    return livebox3InstallationFiberFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }
}
