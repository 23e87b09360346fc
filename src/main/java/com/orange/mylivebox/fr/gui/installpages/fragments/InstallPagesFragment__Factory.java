/*
 * Toothpick factory for InstallPagesFragment: createInstance takes the target scope, builds the
 * fragment with its no-arg constructor and runs InstallPagesFragment__MemberInjector so its
 * connectivity manager is set before the fragment is returned.
 */
package com.orange.mylivebox.fr.gui.installpages.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class InstallPagesFragment__Factory implements Factory<InstallPagesFragment> {
  private MemberInjector<InstallPagesFragment> memberInjector = new InstallPagesFragment__MemberInjector();

  @Override
  public InstallPagesFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    InstallPagesFragment installPagesFragment = new InstallPagesFragment();
    // Injection precedes the return, so onStart can read mConnectivity from the first lifecycle
    // pass.
    memberInjector.inject(installPagesFragment, targetScope);
    return installPagesFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    
    return scope;
  }

  /**
   * Each has*Annotation method here answers false, so the binding is unscoped and each call builds
   * a new fragment.
   */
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
