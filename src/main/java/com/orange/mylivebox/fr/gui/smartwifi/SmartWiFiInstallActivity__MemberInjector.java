/*
 * Sets a SmartWiFiInstallActivity's fields from a Toothpick scope. The base activity's injector
 * fills the inherited fields first, then mAmpUrlCenter is fetched from the scope by its
 * IAmpUrlCenter interface.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class SmartWiFiInstallActivity__MemberInjector implements MemberInjector<SmartWiFiInstallActivity> {

   @Override
   public void inject(SmartWiFiInstallActivity target, Scope scope) {
       // Inherited fields are injected before the subclass field.
       superMemberInjector.inject(target, scope);
       target.mAmpUrlCenter = (com.orange.grd.ampurlcenterlib.IAmpUrlCenter) scope.getInstance(com.orange.grd.ampurlcenterlib.IAmpUrlCenter.class);
   }

  private MemberInjector superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

}
