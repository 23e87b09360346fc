/*
 * Tells Toothpick how to build AirplaneModeCommand: each request gets a new instance from the
 * no-argument constructor, with its injected fields filled at once from the requesting scope. All
 * flags are false and the target scope is the one passed in, so no instance is cached or shared.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AirplaneModeCommand__Factory implements Factory<com.orange.mylivebox.fr.process.authentication.command.startup.AirplaneModeCommand> {
  /**
   * One injector is kept per factory and reused for every instance it creates; it holds no
   * per-instance state.
   */
  private MemberInjector<com.orange.mylivebox.fr.process.authentication.command.startup.AirplaneModeCommand> memberInjector = new com.orange.mylivebox.fr.process.authentication.command.startup.AirplaneModeCommand__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.process.authentication.command.startup.AirplaneModeCommand createInstance(Scope scope) {
    Scope targetScope = scope;
    com.orange.mylivebox.fr.process.authentication.command.startup.AirplaneModeCommand instance = new com.orange.mylivebox.fr.process.authentication.command.startup.AirplaneModeCommand();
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
    return scope;
  }
}
