/*
 * Fills an APPressWPSButtonActivity from a Toothpick scope. It runs the superclass
 * AbstractGrdToothpickFragmentActivity injector first, then sets the push statistics manager
 * field.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class APPressWPSButtonActivity__MemberInjector
    implements MemberInjector<APPressWPSButtonActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector =
      new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(APPressWPSButtonActivity target, Scope scope) {
    // Inherited fields are injected here, before the subclass field below.
    superMemberInjector.inject(target, scope);
    target.pushtStatManager = scope.getInstance(com.orange.pushstats.PushStatsManager.class);
  }
}
