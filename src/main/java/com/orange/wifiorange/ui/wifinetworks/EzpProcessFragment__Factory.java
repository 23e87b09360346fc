/*
 * Builds EzpProcessFragment objects for Toothpick: createInstance calls the no-argument
 * constructor, then has the member injector fill the @Inject fields from the scope. getTargetScope
 * passes the scope through unchanged, and all five flags return false, so nothing is declared
 * scoped, singleton or releasable, and each call returns a new fragment.
 */
package com.orange.wifiorange.ui.wifinetworks;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class EzpProcessFragment__Factory implements Factory<EzpProcessFragment> {
  private MemberInjector<EzpProcessFragment> memberInjector =
      new EzpProcessFragment__MemberInjector();

  @Override public EzpProcessFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    EzpProcessFragment ezpProcessFragment = new EzpProcessFragment();
    memberInjector.inject(ezpProcessFragment, targetScope);
    return ezpProcessFragment;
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
