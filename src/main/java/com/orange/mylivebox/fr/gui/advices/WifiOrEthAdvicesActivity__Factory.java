/*
 * Creates WifiOrEthAdvicesActivity objects for Toothpick by calling the no-argument constructor
 * and injecting members in the scope passed in; every annotation flag reports false.
 */
package com.orange.mylivebox.fr.gui.advices;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WifiOrEthAdvicesActivity__Factory implements Factory<WifiOrEthAdvicesActivity> {

  private MemberInjector<WifiOrEthAdvicesActivity> memberInjector = new WifiOrEthAdvicesActivity__MemberInjector();

  @Override
  public WifiOrEthAdvicesActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    WifiOrEthAdvicesActivity wifiOrEthAdvicesActivity = new WifiOrEthAdvicesActivity();
    // Members are injected before the instance is returned, so callers receive it already
    // populated.
    memberInjector.inject(wifiOrEthAdvicesActivity, targetScope);
    return wifiOrEthAdvicesActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // Returns the given scope unchanged, since the class reports no scope annotation that could
    // select another one.
    return scope;
  }

  @Override
  public boolean hasScopeAnnotation() {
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

}
