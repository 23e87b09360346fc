/*
 * Sets a ChooseConnModeActivity's fields from a Toothpick scope. The base activity's injector
 * first fills the inherited fields, then pushtStatManager is fetched from the scope by its
 * PushStatsManager class.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class ChooseConnModeActivity__MemberInjector implements MemberInjector<ChooseConnModeActivity> {

   @Override
   public void inject(ChooseConnModeActivity target, Scope scope) {
       // Inherited fields are injected before the subclass field.
       superMemberInjector.inject(target, scope);
       target.pushtStatManager = (com.orange.pushstats.PushStatsManager) scope.getInstance(com.orange.pushstats.PushStatsManager.class);
   }

  private MemberInjector superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

}
