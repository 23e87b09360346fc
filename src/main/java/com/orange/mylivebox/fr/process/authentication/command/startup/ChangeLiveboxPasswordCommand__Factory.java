/*
 * Builds ChangeLiveboxPasswordCommand objects for Toothpick. Each call to createInstance
 * constructs a new command and then has the member injector set the startup controller, the
 * password utility and the authentication controller.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ChangeLiveboxPasswordCommand__Factory implements Factory<com.orange.mylivebox.fr.process.authentication.command.startup.ChangeLiveboxPasswordCommand> {
  private MemberInjector<ChangeLiveboxPasswordCommand> memberInjector = new ChangeLiveboxPasswordCommand__MemberInjector();

  @Override
  public ChangeLiveboxPasswordCommand createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ChangeLiveboxPasswordCommand changeLiveboxPasswordCommand = new ChangeLiveboxPasswordCommand();
    // The command's fields are filled here. Its run and callbacks depend on them, so it must not
    // be used before this call.
    memberInjector.inject(changeLiveboxPasswordCommand, targetScope);
    return changeLiveboxPasswordCommand;
  }

  /**
   * Because no annotation check returns true, each request gets a new, unscoped command.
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
    // The scope is not changed.
    return scope;
  }
}
