/*
 * Toothpick factory for LiveboxDetectedCommand: createInstance builds the command and then lets
 * LiveboxDetectedCommand__MemberInjector set its five dependencies from the given scope, so none
 * are available in the constructor.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class LiveboxDetectedCommand__Factory implements Factory<LiveboxDetectedCommand> {
  private MemberInjector<LiveboxDetectedCommand> memberInjector = new LiveboxDetectedCommand__MemberInjector();

  @Override public LiveboxDetectedCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LiveboxDetectedCommand instance = new LiveboxDetectedCommand();
    memberInjector.inject(instance, targetScope);
    return instance;
  }

  /**
   * Every flag returns false and getTargetScope keeps the caller's scope, so the class requests no
   * releasable, singleton or scope handling.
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
