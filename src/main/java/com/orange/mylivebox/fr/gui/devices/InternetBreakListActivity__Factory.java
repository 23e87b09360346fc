/*
 * Builds InternetBreakListActivity objects for Toothpick. createInstance calls the no-argument
 * constructor and then lets an InternetBreakListActivity__MemberInjector set the injected fields
 * from the scope. The given scope is kept as the target, and every annotation query answers false,
 * so no singleton, releasable or scope binding applies.
 */
package com.orange.mylivebox.fr.gui.devices;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetBreakListActivity__Factory implements Factory<InternetBreakListActivity> {
  private MemberInjector<InternetBreakListActivity> memberInjector =
      new InternetBreakListActivity__MemberInjector();

  @Override public InternetBreakListActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    InternetBreakListActivity internetBreakListActivity = new InternetBreakListActivity();
    // Fields are injected only after construction, so the activity's field initializers run before
    // mDeviceDetection is set.
    memberInjector.inject(internetBreakListActivity, targetScope);
    return internetBreakListActivity;
  }

  /**
   * Returns the caller's scope unchanged.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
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
}
