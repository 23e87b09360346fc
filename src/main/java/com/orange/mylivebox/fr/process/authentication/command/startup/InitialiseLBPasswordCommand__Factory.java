/*
 * Toothpick factory for InitialiseLBPasswordCommand: createInstance resolves the target scope,
 * which is the given scope itself, constructs the command with its no-argument constructor and
 * only then injects its fields, so the constructor cannot see injected dependencies.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class InitialiseLBPasswordCommand__Factory implements Factory<InitialiseLBPasswordCommand> {
  private MemberInjector<InitialiseLBPasswordCommand> memberInjector = new InitialiseLBPasswordCommand__MemberInjector();

  @Override public InitialiseLBPasswordCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    InitialiseLBPasswordCommand instance = new InitialiseLBPasswordCommand();
    memberInjector.inject(instance, targetScope);
    return instance;
  }

  /**
   * All annotation flags here are false, so the class requests no singleton, releasable or scope
   * handling.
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
