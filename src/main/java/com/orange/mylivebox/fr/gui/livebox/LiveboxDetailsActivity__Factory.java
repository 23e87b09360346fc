/*
 * Builds LiveboxDetailsActivity objects for the Toothpick injector: each createInstance call
 * constructs a new activity and hands it, with the unchanged scope, to the paired member injector
 * before returning it. All five annotation queries return false.
 */
package com.orange.mylivebox.fr.gui.livebox;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/** Factory for {@link LiveboxDetailsActivity}. */
@SuppressWarnings("unchecked")
public final class LiveboxDetailsActivity__Factory implements Factory<LiveboxDetailsActivity> {
  private MemberInjector<LiveboxDetailsActivity> memberInjector = new LiveboxDetailsActivity__MemberInjector();

  @Override public LiveboxDetailsActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LiveboxDetailsActivity liveboxDetailsActivity = new LiveboxDetailsActivity();
    // The injector sets the base class fields first and then the password utility, so both are
    // ready when this returns.
    memberInjector.inject(liveboxDetailsActivity, targetScope);
    return liveboxDetailsActivity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    
    return false;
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
}
