/*
 * Toothpick factory for NoDetectedLiveboxCommand: createInstance constructs the command with its
 * no-argument constructor, then injects its identity, startup controller, storage and connectivity
 * fields from the given scope.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class NoDetectedLiveboxCommand__Factory implements Factory<NoDetectedLiveboxCommand> {
  private MemberInjector<NoDetectedLiveboxCommand> memberInjector = new NoDetectedLiveboxCommand__MemberInjector();

  @Override public NoDetectedLiveboxCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    NoDetectedLiveboxCommand instance = new NoDetectedLiveboxCommand();
    memberInjector.inject(instance, targetScope);
    return instance;
  }

  /**
   * With every flag false and the caller's scope kept as target, the class requests no singleton,
   * releasable or scope handling.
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
