/*
 * Toothpick factory for NoTrackingManager: it creates the instance with the public constructor and
 * injects only the base-class storage field, using the base injector directly because this class
 * declares no injected fields of its own.
 */
package com.orange.mylivebox.fr.process.tracking;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class NoTrackingManager__Factory implements Factory<NoTrackingManager> {
  private  MemberInjector<AbstractTrackingManager> superMemberInjector = new AbstractTrackingManager__MemberInjector();

  @Override public NoTrackingManager createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    NoTrackingManager instance = new NoTrackingManager();
    superMemberInjector.inject(instance, targetScope);
    return instance;
  }

  @Override public Scope getTargetScope(Scope scope) {
    // Creation and injection happen in the root scope; with the singleton flag set, one instance
    // is shared there.
    return scope.getRootScope();
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return true;
  }
}
