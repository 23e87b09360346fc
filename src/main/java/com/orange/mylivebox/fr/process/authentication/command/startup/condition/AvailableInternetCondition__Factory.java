/*
 * Builds AvailableInternetCondition instances for Toothpick. createInstance calls the no-argument
 * constructor, then uses the member injector to set the startup controller from the scope. The
 * object is returned only after that, because evaluate() calls the controller with no null check.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class AvailableInternetCondition__Factory implements Factory<AvailableInternetCondition> {

  private MemberInjector<AvailableInternetCondition> memberInjector = new AvailableInternetCondition__MemberInjector();

  @Override
  public AvailableInternetCondition createInstance(Scope scope) {
    // getTargetScope returns its argument unchanged, so the controller is looked up in the scope
    // the request was made on.
    Scope targetScope = getTargetScope(scope);
    AvailableInternetCondition instance =  new AvailableInternetCondition();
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
