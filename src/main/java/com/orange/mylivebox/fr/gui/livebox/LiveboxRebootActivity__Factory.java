/*
 * Builds LiveboxRebootActivity objects for the Toothpick injector: each createInstance call
 * constructs a new activity and passes it, with the scope unchanged, to the paired member injector
 * before returning it. All five annotation queries return false.
 */
package com.orange.mylivebox.fr.gui.livebox;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/** Factory for {@link LiveboxRebootActivity}. */
@SuppressWarnings("unchecked")
public final class LiveboxRebootActivity__Factory implements Factory<LiveboxRebootActivity> {
  private MemberInjector<LiveboxRebootActivity> memberInjector = new LiveboxRebootActivity__MemberInjector();

  @Override public LiveboxRebootActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LiveboxRebootActivity liveboxRebootActivity = new LiveboxRebootActivity();
    // After this step mConnectivity is set, which onCreate needs on a first launch to read the
    // BSSID.
    memberInjector.inject(liveboxRebootActivity, targetScope);
    return liveboxRebootActivity;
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
