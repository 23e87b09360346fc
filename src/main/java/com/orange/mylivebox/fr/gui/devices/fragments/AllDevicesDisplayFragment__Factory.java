/*
 * Builds AllDevicesDisplayFragment instances for the Toothpick injector: createInstance calls the
 * no-argument constructor and then hands the new fragment to the member injector with the scope it
 * received, since getTargetScope returns that scope unchanged. Every annotation query answers
 * false, so the factory declares no scope, singleton or releasable binding.
 */
package com.orange.mylivebox.fr.gui.devices.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AllDevicesDisplayFragment__Factory implements Factory<AllDevicesDisplayFragment> {
  private MemberInjector<AllDevicesDisplayFragment> memberInjector =
      new AllDevicesDisplayFragment__MemberInjector();

  @Override public AllDevicesDisplayFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AllDevicesDisplayFragment allDevicesDisplayFragment = new AllDevicesDisplayFragment();
    memberInjector.inject(allDevicesDisplayFragment, targetScope);
    return allDevicesDisplayFragment;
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
