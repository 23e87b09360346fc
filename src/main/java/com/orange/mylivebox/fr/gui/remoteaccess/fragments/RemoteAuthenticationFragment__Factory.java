/*
 * Builds a RemoteAuthenticationFragment for Toothpick: createInstance calls the no-argument
 * constructor, then passes the new object and the scope to
 * RemoteAuthenticationFragment__MemberInjector to set its fields. Every annotation check returns
 * false, so the fragment counts as unscoped and each call returns a new instance.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class RemoteAuthenticationFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAuthenticationFragment> {

  /**
   * One injector serves every instance this factory creates.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAuthenticationFragment> memberInjector = new com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAuthenticationFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAuthenticationFragment createInstance(Scope scope) {
    // The scope comes back unchanged, so the bindings come from the caller's scope.
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAuthenticationFragment finalInstance = new com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAuthenticationFragment();
    // Injection finishes before return, so callers get the fragment with its tracking manager and
    // storage already set.
    memberInjector.inject(finalInstance, targetScope);
    return finalInstance;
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
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
