/*
 * Builds TagDetailFragment instances for Toothpick. createInstance constructs the fragment and
 * then lets TagDetailFragment__MemberInjector fill its configuration field from the scope that
 * getTargetScope returns, which is the scope passed in. Every annotation flag is false, so each
 * call creates a new fragment and none is cached or releasable.
 */
package com.orange.wifiorange.ui.wifinetworks;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class TagDetailFragment__Factory implements Factory<TagDetailFragment> {
  private MemberInjector<TagDetailFragment> memberInjector =
      new TagDetailFragment__MemberInjector();

  @Override public TagDetailFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    TagDetailFragment tagDetailFragment = new TagDetailFragment();
    // mAppConfiguration is null until this call completes.
    memberInjector.inject(tagDetailFragment, targetScope);
    return tagDetailFragment;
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

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
