/*
 * Makes CheckVersionCommand objects for Toothpick by constructing one and letting the member
 * injector set its identity field from the caller's scope.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckVersionCommand__Factory implements Factory<CheckVersionCommand> {
  private MemberInjector<CheckVersionCommand> memberInjector =
      new CheckVersionCommand__MemberInjector();

  @Override public CheckVersionCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CheckVersionCommand checkVersionCommand = new CheckVersionCommand();
    // Without this call mIdentityInstance stays null, and run would fail on fetchVersionInfo.
    memberInjector.inject(checkVersionCommand, targetScope);
    return checkVersionCommand;
  }

  /**
   * All flags are false: no annotation on the command changes how it is provided.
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
