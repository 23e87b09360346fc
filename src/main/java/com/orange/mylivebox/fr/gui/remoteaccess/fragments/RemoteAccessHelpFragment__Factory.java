/*
 * Builds a RemoteAccessHelpFragment for Toothpick: createInstance calls the no-argument
 * constructor, then passes the new object and the scope to
 * RemoteAccessHelpFragment__MemberInjector to fill its injected fields. Every annotation check
 * returns false, so the fragment counts as unscoped and each call produces a new instance.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class RemoteAccessHelpFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessHelpFragment> {

  /**
   * One injector serves every instance this factory creates.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessHelpFragment> memberInjector = new com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessHelpFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessHelpFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessHelpFragment finalInstance = new com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessHelpFragment();
    // Injection finishes before return, so callers never get the fragment without its tracking
    // manager and identity.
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
