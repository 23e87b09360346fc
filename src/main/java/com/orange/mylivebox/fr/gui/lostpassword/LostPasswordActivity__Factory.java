/*
 * Builds LostPasswordActivity instances for Toothpick. The no-argument constructor creates the
 * activity. LostPasswordActivity__MemberInjector then sets its connectivity, tracking and
 * authentication controller fields from the scope before the activity is returned.
 */
package com.orange.mylivebox.fr.gui.lostpassword;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class LostPasswordActivity__Factory implements Factory<LostPasswordActivity> {
  private MemberInjector<LostPasswordActivity> memberInjector =
      new LostPasswordActivity__MemberInjector();

  @Override
  public LostPasswordActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    LostPasswordActivity lostPasswordActivity = new LostPasswordActivity();
    memberInjector.inject(lostPasswordActivity, targetScope);
    return lostPasswordActivity;
  }

  /**
   * Returns the given scope unchanged, so dependencies resolve from whatever scope the caller
   * passes in.
   */
  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * These checks all return false, so no singleton, releasable or scope annotation applies to this
   * activity.
   */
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
