/*
 * Produces CheckCurrentConnectivityCommand objects, a new instance per createInstance call. Its
 * controller, connectivity manager and configuration fields are set by the member injector before
 * it is returned.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CheckCurrentConnectivityCommand__Factory implements Factory<CheckCurrentConnectivityCommand> {
  private MemberInjector<CheckCurrentConnectivityCommand> memberInjector =
      new CheckCurrentConnectivityCommand__MemberInjector();

  @Override public CheckCurrentConnectivityCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CheckCurrentConnectivityCommand checkCurrentConnectivityCommand = new CheckCurrentConnectivityCommand();
    // Injection must happen here because run dereferences the connectivity manager and controller
    // without null checks.
    memberInjector.inject(checkCurrentConnectivityCommand, targetScope);
    return checkCurrentConnectivityCommand;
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
   * This is an identity mapping: the command is resolved in exactly the scope that requested it.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
