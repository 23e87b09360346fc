/*
 * Builds a ScheduleWeekFragment for Toothpick by calling its no-argument constructor and then
 * filling its injected fields from the scope passed in.
 */
package com.orange.mylivebox.fr.gui.schedules;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class ScheduleWeekFragment__Factory implements Factory<com.orange.mylivebox.fr.gui.schedules.ScheduleWeekFragment> {

  /**
   * One injector is created with the factory and reused on every createInstance call.
   */
  private MemberInjector<com.orange.mylivebox.fr.gui.schedules.ScheduleWeekFragment> memberInjector = new com.orange.mylivebox.fr.gui.schedules.ScheduleWeekFragment__MemberInjector();

  @Override public com.orange.mylivebox.fr.gui.schedules.ScheduleWeekFragment createInstance(
      Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.orange.mylivebox.fr.gui.schedules.ScheduleWeekFragment fragment = new com.orange.mylivebox.fr.gui.schedules.ScheduleWeekFragment();
    memberInjector.inject(fragment, targetScope);
    return fragment;
  }

  /**
   * Each of these flags returns false, so Toothpick neither ties the fragment to a named scope nor
   * keeps it as a singleton or releasable instance.
   */
  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  /**
   * The scope passed in is returned unchanged, so fields are resolved where the request came from.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
