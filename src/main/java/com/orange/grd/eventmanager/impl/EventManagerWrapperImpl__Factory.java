/*
 * Supplies EventManagerWrapperImpl to Toothpick as one shared instance tied to the root scope,
 * creating it and then injecting its connectivity, identity and storage fields.
 */
package com.orange.grd.eventmanager.impl;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class EventManagerWrapperImpl__Factory implements Factory<EventManagerWrapperImpl> {
  private MemberInjector<EventManagerWrapperImpl> memberInjector = new EventManagerWrapperImpl__MemberInjector();

  @Override public EventManagerWrapperImpl createInstance(Scope scope) {
    // The target scope is resolved first, so the dependencies come from the root scope and not
    // from whichever child scope asked for the wrapper.
    Scope targetScope = getTargetScope(scope);
    EventManagerWrapperImpl eventManagerWrapperImpl = new EventManagerWrapperImpl();
    memberInjector.inject(eventManagerWrapperImpl, targetScope);
    return eventManagerWrapperImpl;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * Returning true here, together with the root target scope, keeps a single wrapper for every
   * caller.
   */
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
