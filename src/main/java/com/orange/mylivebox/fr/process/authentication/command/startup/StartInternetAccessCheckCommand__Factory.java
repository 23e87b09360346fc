/*
 * Toothpick factory for StartInternetAccessCheckCommand: createInstance resolves the target scope,
 * which is the given scope itself, builds the command with its no-argument constructor and then
 * injects its connectivity manager, so that field is unset until injection finishes.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class StartInternetAccessCheckCommand__Factory implements Factory<StartInternetAccessCheckCommand> {
  private MemberInjector<StartInternetAccessCheckCommand> memberInjector = new StartInternetAccessCheckCommand__MemberInjector();

  @Override public StartInternetAccessCheckCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    StartInternetAccessCheckCommand instance = new StartInternetAccessCheckCommand();
    memberInjector.inject(instance, targetScope);
    return instance;
  }

  /**
   * Every flag is false, so the class requests no releasable, singleton or scope handling.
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
