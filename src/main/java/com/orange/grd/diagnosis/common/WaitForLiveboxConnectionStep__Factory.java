/*
 * Builds WaitForLiveboxConnectionStep instances for a Toothpick scope. createInstance calls the
 * no-argument constructor, then hands the new object to
 * WaitForLiveboxConnectionStep__MemberInjector to fill its fields from the scope. Every annotation
 * flag returns false, so the step is treated as unscoped and not a singleton.
 */
package com.orange.grd.diagnosis.common;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WaitForLiveboxConnectionStep__Factory implements Factory<WaitForLiveboxConnectionStep> {
  private MemberInjector<WaitForLiveboxConnectionStep> memberInjector = new WaitForLiveboxConnectionStep__MemberInjector();

  @Override public WaitForLiveboxConnectionStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    WaitForLiveboxConnectionStep waitForLiveboxConnectionStep = new WaitForLiveboxConnectionStep();
    memberInjector.inject(waitForLiveboxConnectionStep, targetScope);
    return waitForLiveboxConnectionStep;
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

  /**
   * Returns the caller's scope unchanged, so the step's dependencies come from whichever scope
   * asked for it.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
