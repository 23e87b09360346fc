/*
 * Toothpick factory for SpeedTestDetailsActivity: createInstance takes the target scope, builds
 * the activity with its no-arg constructor and runs SpeedTestDetailsActivity__MemberInjector on it
 * before returning it.
 */
package com.orange.mylivebox.fr.gui.homelan.speedtest;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class SpeedTestDetailsActivity__Factory implements Factory<SpeedTestDetailsActivity> {
  private MemberInjector<SpeedTestDetailsActivity> memberInjector = new SpeedTestDetailsActivity__MemberInjector();

  @Override
  public SpeedTestDetailsActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SpeedTestDetailsActivity speedTestDetailsActivity = new SpeedTestDetailsActivity();
    // Injection runs before the instance is returned, so callers receive an activity whose
    // injected fields are already set.
    memberInjector.inject(speedTestDetailsActivity, targetScope);
    return speedTestDetailsActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    
    return scope;
  }

  /**
   * Each has*Annotation method here answers false, so Toothpick treats the binding as unscoped and
   * a new activity is built per call.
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
