/*
 * Creates ButtonLocationFragment for Toothpick. createInstance builds a new fragment and fills its
 * injected fields through the member injector. All annotation checks return false, so the object
 * is treated as unscoped, non-singleton and non-releasable, and each call gives a new instance.
 */
package com.orange.wifiorange.ui.wifinetworks;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ButtonLocationFragment__Factory implements Factory<ButtonLocationFragment> {
  private MemberInjector<ButtonLocationFragment> memberInjector = new ButtonLocationFragment__MemberInjector();

  @Override
  public ButtonLocationFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ButtonLocationFragment buttonLocationFragment = new ButtonLocationFragment();
    memberInjector.inject(buttonLocationFragment, targetScope);
    return buttonLocationFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returns the given scope unchanged, so the fields are filled from the caller's scope.
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
