/*
 * Builds CheckIsCustomPasswordCommand objects. createInstance constructs one, runs the reused
 * member injector on it with the unchanged caller scope, and returns it fully wired.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckIsCustomPasswordCommand__Factory implements Factory<CheckIsCustomPasswordCommand> {
  /**
   * A single injector instance serves every command this factory builds; the injector class
   * declares no fields, so sharing it carries no state between commands.
   */
  private MemberInjector<CheckIsCustomPasswordCommand> memberInjector =
      new CheckIsCustomPasswordCommand__MemberInjector();

  @Override public CheckIsCustomPasswordCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CheckIsCustomPasswordCommand checkIsCustomPasswordCommand = new CheckIsCustomPasswordCommand();
    memberInjector.inject(checkIsCustomPasswordCommand, targetScope);
    return checkIsCustomPasswordCommand;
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

  /**
   * No scope annotation is reported, and getTargetScope below keeps the caller's scope.
   */
  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
