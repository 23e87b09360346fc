/*
 * Creates FirstTimeQRScanFragment objects for Toothpick. It calls the no-argument constructor,
 * then runs FirstTimeQRScanFragment__MemberInjector on the new object with the caller's scope,
 * which getTargetScope returns untouched. Every annotation flag reports false, so no scope,
 * singleton or releasable behaviour is declared, and every request builds a fresh instance.
 */
package com.orange.wifiorange.ui.wifinetworks;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class FirstTimeQRScanFragment__Factory implements Factory<FirstTimeQRScanFragment> {
  private MemberInjector<FirstTimeQRScanFragment> memberInjector =
      new FirstTimeQRScanFragment__MemberInjector();

  @Override public FirstTimeQRScanFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FirstTimeQRScanFragment firstTimeQRScanFragment = new FirstTimeQRScanFragment();
    memberInjector.inject(firstTimeQRScanFragment, targetScope);
    return firstTimeQRScanFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
