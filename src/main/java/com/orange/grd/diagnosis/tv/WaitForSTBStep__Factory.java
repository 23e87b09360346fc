/*
 * Builds WaitForSTBStep instances for the Toothpick dependency injection library. createInstance
 * resolves the target scope, constructs the step, and passes it with that scope to
 * WaitForSTBStep__MemberInjector so its injected fields are filled before it is returned.
 */
package com.orange.grd.diagnosis.tv;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WaitForSTBStep__Factory implements Factory<WaitForSTBStep> {
  private MemberInjector<WaitForSTBStep> memberInjector =
      new WaitForSTBStep__MemberInjector();

  public WaitForSTBStep createInstance(Scope scope) {
    scope = getTargetScope(scope);
    WaitForSTBStep waitForSTBStep = new WaitForSTBStep();
    memberInjector.inject(waitForSTBStep, scope);
    return waitForSTBStep;
  }

  /**
   * The target scope is the caller's own scope, unchanged.
   */
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every annotation query here answers false.
   */
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  public boolean hasScopeAnnotation() {
    return false;
  }

  public boolean hasSingletonAnnotation() {
    return false;
  }

  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  public boolean hasReleasableAnnotation() {
    return false;
  }
}
