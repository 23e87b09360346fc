/*
 * Injects a SmartWiFiPresentationActivity. The base-class injector first fills the fields declared
 * on AbstractGrdToothpickFragmentActivity. After that, erableCenter is set to the IErableCenter
 * instance from the same scope.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class SmartWiFiPresentationActivity__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiPresentationActivity> {

  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(
      com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiPresentationActivity target, Scope scope) {
    // Runs before the subclass assignment, so inherited fields are populated first; both steps
    // resolve from the same scope.
    superMemberInjector.inject(target, scope);
    target.erableCenter = scope.getInstance(IErableCenter.class);
  }
}
