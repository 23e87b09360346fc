/*
 * Creates InternetBreakListFragment objects for a Toothpick scope. createInstance constructs the
 * fragment and immediately fills its injected fields through one reused member injector.
 * getTargetScope returns the given scope and every annotation flag is false, so no instance is
 * cached and each request returns a freshly injected fragment.
 */
package com.orange.mylivebox.fr.gui.devices.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetBreakListFragment__Factory implements Factory<InternetBreakListFragment> {
  private  MemberInjector<InternetBreakListFragment> memberInjector;

  public InternetBreakListFragment__Factory() {
    memberInjector = new InternetBreakListFragment__MemberInjector();
  }

  @Override 
  public InternetBreakListFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    InternetBreakListFragment internetBreakListFragment = new InternetBreakListFragment();
    memberInjector.inject(internetBreakListFragment, targetScope);
    return internetBreakListFragment;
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
