/*
 * Builds AirboxUsageActivity instances for a Toothpick scope. createInstance calls the no-argument
 * constructor, then hands the new object to AirboxUsageActivity__MemberInjector, which fills its
 * injected fields from the scope. The annotation flags all return false, so the class declares no
 * scope, singleton or releasable binding.
 */
package com.orange.mylivebox.fr.gui.dashboard;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/** Factory class for com.orange.mylivebox.fr.gui.dashboard.AirboxUsageActivity using the default constructor. */
@SuppressWarnings("unchecked")
public final class AirboxUsageActivity__Factory implements Factory<AirboxUsageActivity> {
  private MemberInjector<AirboxUsageActivity> memberInjector =
      new AirboxUsageActivity__MemberInjector();

  @Override public AirboxUsageActivity createInstance(Scope scope) {
    AirboxUsageActivity airboxUsageActivity =
        new AirboxUsageActivity();
    scope = getTargetScope(scope);
    // Injection has to follow construction because the fields are assigned on the existing object.
    memberInjector.inject(airboxUsageActivity, scope);
    return airboxUsageActivity;
  }

  @Override public boolean hasScopeAnnotation() {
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

  @Override public Scope getTargetScope(Scope scope) {
    // The scope is returned unchanged, so fields resolve from whichever scope the caller passed.
    return scope;
  }
}
