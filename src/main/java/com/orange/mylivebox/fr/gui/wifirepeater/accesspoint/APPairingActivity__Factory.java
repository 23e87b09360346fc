/*
 * Builds APPairingActivity objects for Toothpick. createInstance constructs the activity with its
 * no-argument constructor and lets the member injector fill its fields from the same scope before
 * handing it back. No scope, singleton or releasable annotation is reported.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class APPairingActivity__Factory implements Factory<APPairingActivity> {
  private MemberInjector<APPairingActivity> memberInjector = new APPairingActivity__MemberInjector();

  @Override public APPairingActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    APPairingActivity activity = new APPairingActivity();
    // Injection uses the scope from getTargetScope, which here is the scope passed in.
    memberInjector.inject(activity, targetScope);
    return activity;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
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
}
