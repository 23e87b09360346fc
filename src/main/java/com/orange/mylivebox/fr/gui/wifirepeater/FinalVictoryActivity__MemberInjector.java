/*
 * Fills a FinalVictoryActivity from a Toothpick scope by running the base-class injector and then
 * setting the pushtStatManager field.
 */
package com.orange.mylivebox.fr.gui.wifirepeater;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.pushstats.PushStatsManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FinalVictoryActivity__MemberInjector
    implements MemberInjector<FinalVictoryActivity> {
  /**
   * Handles the fields declared in AbstractGrdToothpickFragmentActivity.
   */
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector =
      new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(FinalVictoryActivity target, Scope scope) {
    // Base-class fields are set before the subclass field, both from the same scope.
    superMemberInjector.inject(target, scope);
    target.pushtStatManager = scope.getInstance(PushStatsManager.class);
  }
}
