/*
 * Creates AuthenticatingSIStartCommand objects for Toothpick. createInstance builds a fresh
 * command with its no-argument constructor, then lets the member injector fill its fields from the
 * target scope.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AuthenticatingSIStartCommand__Factory implements Factory<AuthenticatingSIStartCommand> {
  private MemberInjector<AuthenticatingSIStartCommand> memberInjector =
      new AuthenticatingSIStartCommand__MemberInjector();

  @Override public AuthenticatingSIStartCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AuthenticatingSIStartCommand authenticatingSIStartCommand = new AuthenticatingSIStartCommand();
    // Fields are set only after construction, so they are still null inside the constructor.
    memberInjector.inject(authenticatingSIStartCommand, targetScope);
    return authenticatingSIStartCommand;
  }

  @Override public boolean hasReleasableAnnotation() {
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

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * The caller's scope is returned unchanged, and all five flags above are false, so each
   * createInstance call yields a new command.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
