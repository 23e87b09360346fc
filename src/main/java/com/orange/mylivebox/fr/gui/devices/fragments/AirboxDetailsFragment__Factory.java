/*
 * Builds AirboxDetailsFragment instances for the Toothpick injector: createInstance calls the
 * no-argument constructor, then fills the injected fields through the member injector using the
 * scope it was given, because getTargetScope returns its argument unchanged. Every annotation
 * query answers false, so the binding has no scope, singleton or releasable marking.
 */
package com.orange.mylivebox.fr.gui.devices.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AirboxDetailsFragment__Factory implements Factory<AirboxDetailsFragment> {
  private MemberInjector<AirboxDetailsFragment> memberInjector =
      new AirboxDetailsFragment__MemberInjector();

  @Override public AirboxDetailsFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AirboxDetailsFragment airboxDetailsFragment = new AirboxDetailsFragment();
    memberInjector.inject(airboxDetailsFragment, targetScope);
    return airboxDetailsFragment;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
