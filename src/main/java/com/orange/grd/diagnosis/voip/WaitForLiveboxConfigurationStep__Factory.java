/*
 * Builds a new WaitForLiveboxConfigurationStep for Toothpick each time one is requested, then
 * fills its injected fields through the paired member injector before returning it.
 */
package com.orange.grd.diagnosis.voip;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WaitForLiveboxConfigurationStep__Factory implements Factory<WaitForLiveboxConfigurationStep> {
  private MemberInjector<WaitForLiveboxConfigurationStep> memberInjector = new WaitForLiveboxConfigurationStep__MemberInjector();

  @Override public WaitForLiveboxConfigurationStep createInstance(Scope scope) {
    // There is no scope annotation, so getTargetScope returns the caller's own scope, and the
    // step's dependencies, such as the monitor, are resolved from that same scope.
    Scope targetScope = getTargetScope(scope);
    WaitForLiveboxConfigurationStep waitForLiveboxConfigurationStep = new WaitForLiveboxConfigurationStep();
    memberInjector.inject(waitForLiveboxConfigurationStep, targetScope);
    return waitForLiveboxConfigurationStep;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * All five flags are false, so the step is neither a singleton nor tied to a scope, and each
   * createInstance call yields a separate step object.
   */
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

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
