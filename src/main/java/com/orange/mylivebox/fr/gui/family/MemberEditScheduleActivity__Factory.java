/*
 * Creates MemberEditScheduleActivity objects for Toothpick. createInstance constructs the activity
 * with no arguments, then runs MemberEditScheduleActivity__MemberInjector against the scope from
 * getTargetScope, which is the scope passed in. Because every annotation flag returns false,
 * Toothpick is asked for no scope binding and no singleton or releasable caching of this type.
 */
package com.orange.mylivebox.fr.gui.family;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class MemberEditScheduleActivity__Factory implements Factory<com.orange.mylivebox.fr.gui.family.MemberEditScheduleActivity> {
  /**
   * Shared by all createInstance calls; the injector keeps no state of its own.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.family.MemberEditScheduleActivity> memberInjector = new com.orange.mylivebox.fr.gui.family.MemberEditScheduleActivity__MemberInjector();

  @Override
  public com.orange.mylivebox.fr.gui.family.MemberEditScheduleActivity createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.family.MemberEditScheduleActivity memberEditScheduleActivity = new com.orange.mylivebox.fr.gui.family.MemberEditScheduleActivity();
    // Injection follows construction, so constructor code sees the injected fields as still unset.
    memberInjector.inject(memberEditScheduleActivity, targetScope);
    return memberEditScheduleActivity;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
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

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
