/*
 * Creates InternetBreakFirstUseFragment objects for a Toothpick scope. createInstance runs the
 * no-argument constructor and then sets the fragment's storage, tracking and connectivity fields
 * through the member injector before returning it. Every annotation query returns false, and the
 * target scope is the one passed in, so each call builds a separate fragment.
 */
package com.orange.mylivebox.fr.gui.devices.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetBreakFirstUseFragment__Factory implements Factory<InternetBreakFirstUseFragment> {
  private  MemberInjector<InternetBreakFirstUseFragment> memberInjector;

  public InternetBreakFirstUseFragment__Factory() {
    memberInjector = new InternetBreakFirstUseFragment__MemberInjector();
  }

  @Override 
  public InternetBreakFirstUseFragment createInstance(Scope scope) {
    // No scope annotation is reported, so injection draws from whatever scope the caller supplies.
    Scope targetScope = getTargetScope(scope);
    InternetBreakFirstUseFragment internetBreakFirstUseFragment = new InternetBreakFirstUseFragment();
    memberInjector.inject(internetBreakFirstUseFragment, targetScope);
    return internetBreakFirstUseFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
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

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

}
