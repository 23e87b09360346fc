/*
 * Builds StartupCommand instances for Toothpick. createInstance calls the no-argument constructor,
 * then passes the new object to the member injector, which fills its injected fields from the
 * scope before it is returned.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class StartupCommand__Factory implements Factory<StartupCommand> {

  private MemberInjector<StartupCommand> memberInjector = new StartupCommand__MemberInjector();

  @Override
  public StartupCommand createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so dependencies come from the scope the
    // request was made on.
    Scope targetScope = getTargetScope(scope);
    StartupCommand instance =  new StartupCommand();
    memberInjector.inject(instance, targetScope);
    return instance;
  }


  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Each flag returns false: the class has no scope, singleton or releasable annotation.
   */
  @Override
  public boolean hasReleasableAnnotation() {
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
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
