/*
 * Sets an EthernetModeActivity's fields from a Toothpick scope. The base activity's fields are
 * injected first, then pushtStatManager is obtained from the scope using the PushStatsManager
 * class as key.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class EthernetModeActivity__MemberInjector implements MemberInjector<EthernetModeActivity> {

   @Override
   public void inject(EthernetModeActivity target, Scope scope) {
       // The superclass must be injected before this subclass's field.
       superMemberInjector.inject(target, scope);
       target.pushtStatManager = (com.orange.pushstats.PushStatsManager) scope.getInstance(com.orange.pushstats.PushStatsManager.class);
   }

  private MemberInjector superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

}
