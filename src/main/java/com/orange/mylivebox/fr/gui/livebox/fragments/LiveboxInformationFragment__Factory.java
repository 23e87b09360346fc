/*
 * Toothpick factory that builds a LiveboxInformationFragment with its no-argument constructor,
 * then injects its fields from the same scope it was given. Every annotation flag returns false,
 * so no singleton, releasable or scope binding applies and each createInstance call makes a new
 * fragment.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class LiveboxInformationFragment__Factory implements Factory<LiveboxInformationFragment> {
  private MemberInjector<LiveboxInformationFragment> memberInjector = new LiveboxInformationFragment__MemberInjector();

  @Override
  public LiveboxInformationFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LiveboxInformationFragment fragment = new LiveboxInformationFragment();
    // Fields are filled right after construction, before the fragment is returned.
    memberInjector.inject(fragment, targetScope);
    return fragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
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

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
