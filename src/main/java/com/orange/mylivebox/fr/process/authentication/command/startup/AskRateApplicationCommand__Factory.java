/*
 * Tells Toothpick how to build AskRateApplicationCommand: each call creates a fresh instance and
 * fills its startupController from the requesting scope. No singleton, releasable or scope flag is
 * set, so Toothpick keeps no instance.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AskRateApplicationCommand__Factory implements Factory<com.orange.mylivebox.fr.process.authentication.command.startup.AskRateApplicationCommand> {
  private MemberInjector<com.orange.mylivebox.fr.process.authentication.command.startup.AskRateApplicationCommand> memberInjector = new com.orange.mylivebox.fr.process.authentication.command.startup.AskRateApplicationCommand__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.process.authentication.command.startup.AskRateApplicationCommand createInstance(Scope scope) {
    Scope targetScope = scope;
    com.orange.mylivebox.fr.process.authentication.command.startup.AskRateApplicationCommand instance = new com.orange.mylivebox.fr.process.authentication.command.startup.AskRateApplicationCommand();
    // Injection happens before the instance is returned, so run can use startupController right
    // away.
    memberInjector.inject(instance, targetScope);
    return instance;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The requesting scope itself is the target, so bindings come from wherever the command was
    // requested.
    return scope;
  }
}
