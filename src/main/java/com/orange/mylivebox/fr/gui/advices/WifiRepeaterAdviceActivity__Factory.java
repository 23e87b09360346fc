/*
 * Builds WifiRepeaterAdviceActivity instances for Toothpick: createInstance constructs one with
 * the no-argument constructor, then hands it to WifiRepeaterAdviceActivity__MemberInjector with
 * the scope from getTargetScope. Every annotation flag is false, so each request gets a new,
 * unscoped instance.
 */
package com.orange.mylivebox.fr.gui.advices;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class WifiRepeaterAdviceActivity__Factory implements Factory<WifiRepeaterAdviceActivity> {
  private MemberInjector<WifiRepeaterAdviceActivity> memberInjector = new WifiRepeaterAdviceActivity__MemberInjector();

  @Override
  public WifiRepeaterAdviceActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    WifiRepeaterAdviceActivity wifiRepeaterAdviceActivity = new WifiRepeaterAdviceActivity();
    // Fields are filled after construction, so the constructor cannot rely on any injected field.
    memberInjector.inject(wifiRepeaterAdviceActivity, targetScope);
    return wifiRepeaterAdviceActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
