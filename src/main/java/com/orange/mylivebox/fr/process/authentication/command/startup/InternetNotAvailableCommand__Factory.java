/*
 * Toothpick factory for InternetNotAvailableCommand: createInstance constructs the command, whose
 * constructor passes false to its superclass, then runs
 * InternetNotAvailableCommand__MemberInjector, which fills both the inherited fields and the
 * command's own identity and connectivity fields.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetNotAvailableCommand__Factory implements Factory<InternetNotAvailableCommand> {
  private MemberInjector<InternetNotAvailableCommand> memberInjector = new InternetNotAvailableCommand__MemberInjector();

  @Override public InternetNotAvailableCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    InternetNotAvailableCommand instance = new InternetNotAvailableCommand();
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
   * Keeps the caller's scope as the target; together with the false flags, the class requests no
   * singleton, releasable or scope handling.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
