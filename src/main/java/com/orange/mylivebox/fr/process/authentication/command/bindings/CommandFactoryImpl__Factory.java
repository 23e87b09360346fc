/*
 * Tells Toothpick how to build CommandFactoryImpl: the Context is taken from the root scope, and
 * the flags report a singleton, scoped, non-releasable type, so one instance is meant to live at
 * the root scope.
 */
package com.orange.mylivebox.fr.process.authentication.command.bindings;

import toothpick.Factory;
import toothpick.Scope;

public final class CommandFactoryImpl__Factory implements Factory<com.orange.mylivebox.fr.process.authentication.command.bindings.CommandFactoryImpl> {
  @Override
  public com.orange.mylivebox.fr.process.authentication.command.bindings.CommandFactoryImpl createInstance(Scope scope) {
    android.content.Context targetScopeContext = getTargetScope(scope).getInstance(android.content.Context.class);
    return new com.orange.mylivebox.fr.process.authentication.command.bindings.CommandFactoryImpl(targetScopeContext);
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return true;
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
    return true;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Anchoring to the root means the Context passed to the constructor is the root scope's
    // binding, whatever child scope made the request.
    return scope.getRootScope();
  }
}
