/*
 * Toothpick factory for DELCSequencer, marked singleton and bound to the root scope.
 */
package com.orange.delc.impl;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class DELCSequencer__Factory implements Factory<DELCSequencer> {
  private MemberInjector<DELCSequencer> memberInjector = new DELCSequencer__MemberInjector();

  @Override
  public boolean hasScopeAnnotation() {
    return true;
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
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public DELCSequencer createInstance(Scope scope) {
    // Dependencies are resolved from the root scope rather than the requesting one, matching where
    // the single instance lives; the object is constructed before member injection, so its
    // constructor cannot use injected fields.
    Scope targetScope = getTargetScope(scope);
    DELCSequencer target = new DELCSequencer();
    memberInjector.inject(target, targetScope);
    return target;
  }

  @Override
  public Scope getTargetScope(Scope scope){
    return scope.getRootScope();
  }
}
