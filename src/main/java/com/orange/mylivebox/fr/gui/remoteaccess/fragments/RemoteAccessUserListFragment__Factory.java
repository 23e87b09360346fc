/*
 * Builds a RemoteAccessUserListFragment for Toothpick: createInstance calls the public no-argument
 * constructor, then passes the new object and the scope to
 * RemoteAccessUserListFragment__MemberInjector. Every annotation check returns false, so the
 * fragment counts as unscoped and each call returns a new instance.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class RemoteAccessUserListFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessUserListFragment> {

  /**
   * One injector serves every instance this factory creates.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessUserListFragment> memberInjector = new com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessUserListFragment__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessUserListFragment createInstance(Scope scope) {
    // The scope comes back unchanged, so the injected bindings come from the caller's scope.
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessUserListFragment finalInstance = new com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessUserListFragment();
    // Injection finishes before return, so the fragment's tracking and connectivity fields are set
    // before any lifecycle call.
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
