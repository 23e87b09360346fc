/*
 * Factory for CheckTrafficAvailabilityCommand. Each createInstance call returns a fresh command
 * whose controller and connectivity fields have already been set by the member injector.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckTrafficAvailabilityCommand__Factory implements Factory<CheckTrafficAvailabilityCommand> {
  private MemberInjector<CheckTrafficAvailabilityCommand> memberInjector =
      new CheckTrafficAvailabilityCommand__MemberInjector();

  @Override public CheckTrafficAvailabilityCommand createInstance(Scope scope) {
    // getTargetScope returns its argument, so targetScope is simply the scope passed in.
    Scope targetScope = getTargetScope(scope);
    CheckTrafficAvailabilityCommand checkTrafficAvailabilityCommand = new CheckTrafficAvailabilityCommand();
    memberInjector.inject(checkTrafficAvailabilityCommand, targetScope);
    return checkTrafficAvailabilityCommand;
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
   * All five answers are constant false and never depend on the scope.
   */
  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
