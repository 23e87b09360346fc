/*
 * Supplies HowToGetLiveboxKeyChoiceFragment objects to Toothpick, creating one with the
 * no-argument constructor per createInstance call. The scope it receives is used as is, and every
 * flag method answers false, so nothing declares scoping, singleton or releasable handling.
 */
package com.orange.wifiorange.ui.wifinetworks;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class HowToGetLiveboxKeyChoiceFragment__Factory implements Factory<HowToGetLiveboxKeyChoiceFragment> {
  private MemberInjector<HowToGetLiveboxKeyChoiceFragment> memberInjector =
      new HowToGetLiveboxKeyChoiceFragment__MemberInjector();

  @Override public HowToGetLiveboxKeyChoiceFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    HowToGetLiveboxKeyChoiceFragment howToGetLiveboxKeyChoiceFragment = new HowToGetLiveboxKeyChoiceFragment();
    // Injection runs before the fragment is returned, so callers never see its three dependency
    // fields unset.
    memberInjector.inject(howToGetLiveboxKeyChoiceFragment, targetScope);
    return howToGetLiveboxKeyChoiceFragment;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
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

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
