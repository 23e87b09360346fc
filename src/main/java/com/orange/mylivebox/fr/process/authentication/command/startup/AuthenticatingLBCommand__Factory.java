/*
 * Tells Toothpick how to build AuthenticatingLBCommand: each request gets a fresh instance whose
 * two injected fields are filled from the requesting scope before it is returned. All flags are
 * false, so Toothpick neither caches nor scopes the instance, and getTargetScope returns the scope
 * it was given.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AuthenticatingLBCommand__Factory implements Factory<AuthenticatingLBCommand> {
  private MemberInjector<AuthenticatingLBCommand> memberInjector = new AuthenticatingLBCommand__MemberInjector();

  @Override
  public AuthenticatingLBCommand createInstance(Scope scope) {
    Scope targetScope = scope;
    AuthenticatingLBCommand instance = new AuthenticatingLBCommand();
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
