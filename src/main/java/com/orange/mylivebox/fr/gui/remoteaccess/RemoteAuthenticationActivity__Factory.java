/*
 * Creates RemoteAuthenticationActivity objects for Toothpick by resolving the target scope,
 * constructing the activity with its no-argument constructor and injecting its fields through
 * RemoteAuthenticationActivity__MemberInjector.
 */
package com.orange.mylivebox.fr.gui.remoteaccess;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class RemoteAuthenticationActivity__Factory implements Factory<RemoteAuthenticationActivity> {

  private MemberInjector<RemoteAuthenticationActivity> memberInjector = new RemoteAuthenticationActivity__MemberInjector();

  @Override
  public RemoteAuthenticationActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    RemoteAuthenticationActivity remoteAuthenticationActivity = new RemoteAuthenticationActivity();
    memberInjector.inject(remoteAuthenticationActivity, targetScope);
    return remoteAuthenticationActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * All five annotation queries return false: no singleton, releasable or scope annotation is
   * declared for this activity.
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

}
