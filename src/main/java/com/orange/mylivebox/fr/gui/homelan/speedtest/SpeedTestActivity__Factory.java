/*
 * Toothpick factory for SpeedTestActivity: createInstance takes the target scope, builds the
 * activity with its no-arg constructor and runs SpeedTestActivity__MemberInjector on it, so the
 * returned object already has its injected fields set.
 */
package com.orange.mylivebox.fr.gui.homelan.speedtest;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class SpeedTestActivity__Factory implements Factory<SpeedTestActivity> {
  private MemberInjector<SpeedTestActivity> memberInjector = new SpeedTestActivity__MemberInjector();

  @Override
  public SpeedTestActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SpeedTestActivity speedTestActivity = new SpeedTestActivity();
    // Injection happens before the instance is handed back, so callers receive a fully injected
    // activity.
    memberInjector.inject(speedTestActivity, targetScope);
    return speedTestActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    
    return scope;
  }

  /**
   * Each has*Annotation method here answers false, so Toothpick treats the binding as unscoped and
   * createInstance builds a fresh activity on every call.
   */
  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
