/*
 * Tells Toothpick how to build AuthenticatingLocalLBCommand: each request gets a new instance
 * whose startupController and mConnectivityInstance fields are filled from the requesting scope.
 * No flag is set and the target scope is the given one, so no instance is cached and every
 * getInstance call yields a distinct object.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AuthenticatingLocalLBCommand__Factory implements Factory<AuthenticatingLocalLBCommand> {
  private MemberInjector<AuthenticatingLocalLBCommand> memberInjector = new AuthenticatingLocalLBCommand__MemberInjector();

  @Override
  public AuthenticatingLocalLBCommand createInstance(Scope scope) {
    Scope targetScope = scope;
    AuthenticatingLocalLBCommand instance = new AuthenticatingLocalLBCommand();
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
