/*
 * Toothpick factory for InitPlatformUrlsCommand: createInstance builds the command with its
 * no-argument constructor, then has the member injector fill its IIdentity field from the same
 * scope it was given.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class InitPlatformUrlsCommand__Factory implements Factory<InitPlatformUrlsCommand> {
  private MemberInjector<InitPlatformUrlsCommand> memberInjector = new InitPlatformUrlsCommand__MemberInjector();

  @Override public InitPlatformUrlsCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    InitPlatformUrlsCommand instance = new InitPlatformUrlsCommand();
    memberInjector.inject(instance, targetScope);
    return instance;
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
   * Returns the incoming scope unchanged, so dependencies come from the caller's scope; with every
   * annotation flag false, the class itself asks for no singleton, releasable or scoped handling.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
