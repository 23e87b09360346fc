/*
 * Builds ChangePasswordActivity instances for the Toothpick injector. createInstance calls the
 * no-argument constructor, then passes the object to the member injector so its injected fields
 * are filled from the scope. Every annotation flag returns false, so no singleton, releasable or
 * scope rule applies.
 */
package com.orange.mylivebox.fr.gui.common;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ChangePasswordActivity__Factory implements Factory<ChangePasswordActivity> {
  private MemberInjector<ChangePasswordActivity> memberInjector = new ChangePasswordActivity__MemberInjector();

  @Override public ChangePasswordActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ChangePasswordActivity changePasswordActivity = new ChangePasswordActivity();
    memberInjector.inject(changePasswordActivity, targetScope);
    return changePasswordActivity;
  }

  /**
   * Returns the given scope unchanged, so dependencies resolve from whichever scope asked for the
   * activity.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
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
  public boolean hasScopeAnnotation() {
    return false;
  }
}
