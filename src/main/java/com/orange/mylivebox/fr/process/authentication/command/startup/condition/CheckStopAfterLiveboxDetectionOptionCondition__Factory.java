/*
 * Builds CheckStopAfterLiveboxDetectionOptionCondition instances for Toothpick. createInstance
 * calls the no-argument constructor, then uses the member injector to set the configuration and
 * startup controller fields from the scope. The object is returned only after that, because
 * evaluate() uses both fields with no null check.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CheckStopAfterLiveboxDetectionOptionCondition__Factory implements Factory<CheckStopAfterLiveboxDetectionOptionCondition> {

  private MemberInjector<CheckStopAfterLiveboxDetectionOptionCondition> memberInjector = new CheckStopAfterLiveboxDetectionOptionCondition__MemberInjector();

  @Override
  public CheckStopAfterLiveboxDetectionOptionCondition createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so both dependencies are looked up in the
    // scope the request was made on.
    Scope targetScope = getTargetScope(scope);
    CheckStopAfterLiveboxDetectionOptionCondition instance =  new CheckStopAfterLiveboxDetectionOptionCondition();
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
