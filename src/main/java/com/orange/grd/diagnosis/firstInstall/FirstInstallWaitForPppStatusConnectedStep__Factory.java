/*
 * Toothpick factory that builds a new FirstInstallWaitForPppStatusConnectedStep on each request.
 * createInstance calls the no-argument constructor, then lets the member injector fill the
 * injected fields in the same scope it was asked from. Every annotation flag returns false, so the
 * step is neither scoped nor a singleton and no instance is cached or released.
 */
package com.orange.grd.diagnosis.firstInstall;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class FirstInstallWaitForPppStatusConnectedStep__Factory implements Factory<FirstInstallWaitForPppStatusConnectedStep> {
  private MemberInjector<FirstInstallWaitForPppStatusConnectedStep> memberInjector = new FirstInstallWaitForPppStatusConnectedStep__MemberInjector();

  @Override public FirstInstallWaitForPppStatusConnectedStep createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FirstInstallWaitForPppStatusConnectedStep instance = new FirstInstallWaitForPppStatusConnectedStep();
    // Injection runs after construction, so the constructor cannot use injected fields such as
    // mMonitor.
    memberInjector.inject(instance, targetScope);
    return instance;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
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

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
