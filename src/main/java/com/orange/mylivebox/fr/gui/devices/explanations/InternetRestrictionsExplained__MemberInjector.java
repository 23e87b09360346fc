/*
 * Fills the injected fields of an InternetRestrictionsExplained from a Toothpick scope. It first
 * delegates to the injector of AbstractGrdToothpickFragmentActivity for the inherited fields. It
 * then sets erableCenter from the IErableCenter instance found in the same scope.
 */
package com.orange.mylivebox.fr.gui.devices.explanations;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetRestrictionsExplained__MemberInjector implements MemberInjector<InternetRestrictionsExplained> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override @SuppressWarnings("static-access") 
  public void inject(InternetRestrictionsExplained target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.erableCenter = (com.orange.grd.erablecenterlib.IErableCenter) scope.getInstance(com.orange.grd.erablecenterlib.IErableCenter.class);
  }
}
