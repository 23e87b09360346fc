/*
 * Toothpick factory for GlobalAuthenticationSuccessStartupListenerCommand. It creates the command
 * with its no-argument constructor, then injects the startup controller from the given scope.
 * Every annotation query returns false, so the command is not a singleton, not releasable and not
 * tied to a scope. Each createInstance call therefore yields a separate instance.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class GlobalAuthenticationSuccessStartupListenerCommand__Factory implements Factory<GlobalAuthenticationSuccessStartupListenerCommand> {
  private MemberInjector<GlobalAuthenticationSuccessStartupListenerCommand> memberInjector =
      new GlobalAuthenticationSuccessStartupListenerCommand__MemberInjector();

  @Override public GlobalAuthenticationSuccessStartupListenerCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    GlobalAuthenticationSuccessStartupListenerCommand globalAuthenticationSuccessStartupListenerCommand = new GlobalAuthenticationSuccessStartupListenerCommand();
    // Injection precedes the return, because run() calls the startup controller without checking
    // it for null.
    memberInjector.inject(globalAuthenticationSuccessStartupListenerCommand, targetScope);
    return globalAuthenticationSuccessStartupListenerCommand;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * Returns the scope it was given, with no lookup of a parent scope, since no scope annotation is
   * declared for this command.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
