/*
 * Creates a new CheckSpeedTestAvailabilityCommand for each request and injects its controller and
 * connectivity manager from the requesting scope before returning it.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckSpeedTestAvailabilityCommand__Factory implements Factory<CheckSpeedTestAvailabilityCommand> {
  private MemberInjector<CheckSpeedTestAvailabilityCommand> memberInjector =
      new CheckSpeedTestAvailabilityCommand__MemberInjector();

  /**
   * Construction comes first and injection second, and the object is returned only after both, so
   * callers never receive it unwired.
   */
  @Override public CheckSpeedTestAvailabilityCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CheckSpeedTestAvailabilityCommand checkSpeedTestAvailabilityCommand = new CheckSpeedTestAvailabilityCommand();
    memberInjector.inject(checkSpeedTestAvailabilityCommand, targetScope);
    return checkSpeedTestAvailabilityCommand;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * Like the other flags, this returns false; createInstance always hands back a newly built
   * object.
   */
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
