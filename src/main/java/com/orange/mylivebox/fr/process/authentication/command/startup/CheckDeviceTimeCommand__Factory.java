/*
 * Builds CheckDeviceTimeCommand objects for Toothpick. createInstance constructs the command and
 * then has the member injector set its startup controller from the given scope.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CheckDeviceTimeCommand__Factory implements Factory<com.orange.mylivebox.fr.process.authentication.command.startup.CheckDeviceTimeCommand> {
  private MemberInjector<CheckDeviceTimeCommand> memberInjector = new CheckDeviceTimeCommand__MemberInjector();

  @Override
  public CheckDeviceTimeCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CheckDeviceTimeCommand checkDeviceTimeCommand = new CheckDeviceTimeCommand();
    // This must happen before run, because the command needs the startup controller to post its
    // result.
    memberInjector.inject(checkDeviceTimeCommand, targetScope);
    return checkDeviceTimeCommand;
  }

  /**
   * Every annotation check returns false, so the command is unscoped and each request builds a new
   * one.
   */
  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The given scope is used unchanged.
    return scope;
  }
}
