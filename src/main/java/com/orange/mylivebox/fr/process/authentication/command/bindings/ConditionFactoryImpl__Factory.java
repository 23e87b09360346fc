/*
 * Tells Toothpick how to build ConditionFactoryImpl: its Context comes from the root scope, and
 * the flags mark it as singleton and scoped but not releasable, so one instance belongs to the
 * root scope.
 */
package com.orange.mylivebox.fr.process.authentication.command.bindings;

import toothpick.Factory;
import toothpick.Scope;

public final class ConditionFactoryImpl__Factory implements Factory<com.orange.mylivebox.fr.process.authentication.command.bindings.ConditionFactoryImpl> {
  @Override
  public com.orange.mylivebox.fr.process.authentication.command.bindings.ConditionFactoryImpl createInstance(Scope scope) {
    android.content.Context targetScopeContext = getTargetScope(scope).getInstance(android.content.Context.class);
    return new com.orange.mylivebox.fr.process.authentication.command.bindings.ConditionFactoryImpl(targetScopeContext);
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
    // Returning the root scope makes the Context lookup in createInstance ignore any child scope
    // that triggered creation.
    return scope.getRootScope();
  }
}
