/*
 * Builds NullListenerCondition objects for a Toothpick scope. createInstance first calls the
 * no-argument constructor, then passes the object to NullListenerCondition__MemberInjector so that
 * its startupController field is filled from the same scope before it is returned.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class NullListenerCondition__Factory implements Factory<NullListenerCondition> {
  private MemberInjector<NullListenerCondition> memberInjector = new NullListenerCondition__MemberInjector();

  @Override public NullListenerCondition createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    NullListenerCondition nullListenerCondition = new NullListenerCondition();
    // Injection runs after construction, so the constructor cannot use startupController yet;
    // evaluate dereferences that field, so it must be set here.
    memberInjector.inject(nullListenerCondition, targetScope);
    return nullListenerCondition;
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

  @Override public Scope getTargetScope(Scope currentScope) {
    return currentScope;
  }
}
