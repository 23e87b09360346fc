/*
 * Supplies AuthenticatingSISuccessCommand instances. Each createInstance call creates a new
 * command and runs the shared member injector on it against the scope from getTargetScope, which
 * is the scope passed in.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AuthenticatingSISuccessCommand__Factory implements Factory<AuthenticatingSISuccessCommand> {
  private MemberInjector<AuthenticatingSISuccessCommand> memberInjector =
      new AuthenticatingSISuccessCommand__MemberInjector();

  @Override public AuthenticatingSISuccessCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AuthenticatingSISuccessCommand authenticatingSISuccessCommand = new AuthenticatingSISuccessCommand();
    // Until this call returns, startupController and identityInstance are null, and run would fail
    // on its first controller call.
    memberInjector.inject(authenticatingSISuccessCommand, targetScope);
    return authenticatingSISuccessCommand;
  }

  /**
   * Every flag answers false: no releasable, singleton or scope annotation is reported for the
   * command.
   */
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

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
