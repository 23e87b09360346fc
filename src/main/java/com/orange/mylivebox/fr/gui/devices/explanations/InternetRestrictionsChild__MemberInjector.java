/*
 * Fills the injected fields of an InternetRestrictionsChild from a Toothpick scope. Fields
 * declared by AbstractGrdToothpickFragmentActivity are filled first by that class's own injector.
 * Only then is erableCenter looked up with IErableCenter as the key, so superclass fields are set
 * before this field.
 */
package com.orange.mylivebox.fr.gui.devices.explanations;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetRestrictionsChild__MemberInjector implements MemberInjector<InternetRestrictionsChild> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override @SuppressWarnings("static-access") 
  public void inject(InternetRestrictionsChild target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.erableCenter = (com.orange.grd.erablecenterlib.IErableCenter) scope.getInstance(com.orange.grd.erablecenterlib.IErableCenter.class);
  }
}
