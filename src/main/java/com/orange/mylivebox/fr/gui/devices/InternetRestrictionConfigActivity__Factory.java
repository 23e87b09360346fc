/*
 * Toothpick factory for InternetRestrictionConfigActivity: createInstance calls the no-argument
 * constructor, then fills the injected fields through the member injector, using the scope
 * returned by getTargetScope. Every annotation query returns false, so the instance is not cached
 * as a scoped or singleton binding. The target scope is simply the caller's own scope.
 */
package com.orange.mylivebox.fr.gui.devices;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetRestrictionConfigActivity__Factory
    implements Factory<InternetRestrictionConfigActivity> {
  private MemberInjector<InternetRestrictionConfigActivity> memberInjector =
      new InternetRestrictionConfigActivity__MemberInjector();

  @Override
  public InternetRestrictionConfigActivity createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    InternetRestrictionConfigActivity internetRestrictionConfigActivity = new InternetRestrictionConfigActivity(
        );
    memberInjector.inject(internetRestrictionConfigActivity, targetScope);
    return internetRestrictionConfigActivity;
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

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
