/*
 * Sets the fragment's storage field to the IStorage instance that the given scope provides; it is
 * the only field this injector fills, and there is no base-class injector to call.
 */
package com.orange.mylivebox.fr.gui.schedules;

import com.orange.grd.storage.IStorage;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class ScheduleWeekFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.schedules.ScheduleWeekFragment> {

  @Override public void inject(com.orange.mylivebox.fr.gui.schedules.ScheduleWeekFragment target,
      Scope scope) {
    target.storage = scope.getInstance(IStorage.class);
  }
}
