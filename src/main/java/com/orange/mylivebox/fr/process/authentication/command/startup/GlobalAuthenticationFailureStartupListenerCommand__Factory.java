/*
 * Toothpick factory for GlobalAuthenticationFailureStartupListenerCommand. It creates the command
 * with its no-argument constructor and injects its startup controller from the given scope. Every
 * annotation query returns false, so the command is not a singleton and is not bound to a scope.
 * Each createInstance call therefore returns a distinct instance.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class GlobalAuthenticationFailureStartupListenerCommand__Factory implements Factory<GlobalAuthenticationFailureStartupListenerCommand> {
  private MemberInjector<GlobalAuthenticationFailureStartupListenerCommand> memberInjector =
      new GlobalAuthenticationFailureStartupListenerCommand__MemberInjector();

  @Override public GlobalAuthenticationFailureStartupListenerCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    GlobalAuthenticationFailureStartupListenerCommand globalAuthenticationFailureStartupListenerCommand = new GlobalAuthenticationFailureStartupListenerCommand();
    // The controller must be injected before return, because run() dereferences it without a null
    // check.
    memberInjector.inject(globalAuthenticationFailureStartupListenerCommand, targetScope);
    return globalAuthenticationFailureStartupListenerCommand;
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
   * The scope passed in is used directly; no parent scope is searched for, since the command
   * declares no scope annotation.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
