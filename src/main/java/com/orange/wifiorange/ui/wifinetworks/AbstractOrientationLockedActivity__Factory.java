/*
 * Toothpick factory for AbstractOrientationLockedActivity: createInstance builds the object with
 * its no-argument constructor, then passes it to the member injector with the scope from
 * getTargetScope, so fields are filled before the instance is returned.
 */
package com.orange.wifiorange.ui.wifinetworks;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractOrientationLockedActivity__Factory implements Factory<AbstractOrientationLockedActivity> {
  private MemberInjector<AbstractOrientationLockedActivity> memberInjector = new AbstractOrientationLockedActivity__MemberInjector();

  @Override
  public AbstractOrientationLockedActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AbstractOrientationLockedActivity abstractOrientationLockedActivity = new AbstractOrientationLockedActivity();
    memberInjector.inject(abstractOrientationLockedActivity, targetScope);
    return abstractOrientationLockedActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The caller's scope is used unchanged for injection.
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    // Every annotation flag returns false, so the factory declares no singleton, scope or
    // releasable annotation for this class.
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
