/*
 * Builds FirstInstallLineConnectionCheckingStep for Toothpick: createInstance runs the
 * constructor, which already sets status, screen reference and connection policy, then injects the
 * fields in the given scope. Every annotation query returns false, so no scope, singleton or
 * releasable binding is declared.
 */
package com.orange.grd.diagnosis.firstInstall;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class FirstInstallLineConnectionCheckingStep__Factory implements Factory<FirstInstallLineConnectionCheckingStep> {
  private MemberInjector<FirstInstallLineConnectionCheckingStep> memberInjector = new FirstInstallLineConnectionCheckingStep__MemberInjector();

  @Override public FirstInstallLineConnectionCheckingStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FirstInstallLineConnectionCheckingStep firstInstallLineConnectionCheckingStep = new FirstInstallLineConnectionCheckingStep();
    // Injection happens after construction, so the constructor cannot use mMonitor or
    // mConnectivityInstance.
    memberInjector.inject(firstInstallLineConnectionCheckingStep, targetScope);
    return firstInstallLineConnectionCheckingStep;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
