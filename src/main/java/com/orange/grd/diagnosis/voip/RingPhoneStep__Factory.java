/*
 * Builds a RingPhoneStep for Toothpick: createInstance calls the no-argument constructor, then
 * passes the object and scope to RingPhoneStep__MemberInjector, so its injected fields are set
 * before the step is returned.
 */
package com.orange.grd.diagnosis.voip;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class RingPhoneStep__Factory implements Factory<RingPhoneStep> {
  private MemberInjector<RingPhoneStep> memberInjector = new RingPhoneStep__MemberInjector();

  public RingPhoneStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    RingPhoneStep ringPhoneStep = new RingPhoneStep();
    memberInjector.inject(ringPhoneStep, targetScope);
    return ringPhoneStep;
  }

  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  public boolean hasScopeAnnotation() {
    return false;
  }

  /**
   * Every annotation flag here returns false, so each request yields a fresh, unscoped instance.
   */
  public boolean hasSingletonAnnotation() {
    return false;
  }

  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  public boolean hasReleasableAnnotation() {
    return false;
  }
}
