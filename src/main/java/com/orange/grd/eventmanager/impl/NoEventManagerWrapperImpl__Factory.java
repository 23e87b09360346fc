/*
 * Creates a NoEventManagerWrapperImpl with its no-argument constructor and no field injection, and
 * declares it as a singleton held in the root scope.
 */
package com.orange.grd.eventmanager.impl;

import toothpick.Factory;
import toothpick.Scope;

public final class NoEventManagerWrapperImpl__Factory implements Factory<NoEventManagerWrapperImpl> {
  /**
   * Unlike the EventManagerWrapperImpl factory, no member injector runs here, so this object gets
   * no connectivity, identity or storage fields from the scope.
   */
  @Override public NoEventManagerWrapperImpl createInstance(Scope scope) {
    NoEventManagerWrapperImpl noEventManagerWrapperImpl = new NoEventManagerWrapperImpl();
    return noEventManagerWrapperImpl;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return true;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return true;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope.getRootScope();
  }
}
