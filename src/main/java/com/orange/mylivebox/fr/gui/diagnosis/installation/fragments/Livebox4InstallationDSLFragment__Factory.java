/*
 * Toothpick factory that builds Livebox4InstallationDSLFragment through its no-argument
 * constructor and then injects its fields from the given scope. Every annotation query returns
 * false, and createInstance always calls new, so each call yields a fresh fragment that is neither
 * a singleton nor tied to a scope. A fragment made this way has no arguments, so it shows the
 * first step.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class Livebox4InstallationDSLFragment__Factory implements Factory<Livebox4InstallationDSLFragment> {
  private MemberInjector<Livebox4InstallationDSLFragment> memberInjector = new Livebox4InstallationDSLFragment__MemberInjector();

  @Override public Livebox4InstallationDSLFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    Livebox4InstallationDSLFragment livebox4InstallationDSLFragment = new Livebox4InstallationDSLFragment();
    memberInjector.inject(livebox4InstallationDSLFragment, targetScope);
    return livebox4InstallationDSLFragment;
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
