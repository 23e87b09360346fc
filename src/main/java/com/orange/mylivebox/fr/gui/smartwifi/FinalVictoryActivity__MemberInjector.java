/*
 * Sets a FinalVictoryActivity's fields from a Toothpick scope. The base activity's injector fills
 * the inherited fields first, then pushtStatManager is looked up by the PushStatsManager class.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class FinalVictoryActivity__MemberInjector implements MemberInjector<FinalVictoryActivity> {

   @Override
   public void inject(FinalVictoryActivity target, Scope scope) {
       // Base-class fields are injected before the subclass field.
       superMemberInjector.inject(target, scope);
       target.pushtStatManager = (com.orange.pushstats.PushStatsManager) scope.getInstance(com.orange.pushstats.PushStatsManager.class);
   }

  private MemberInjector superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

}
