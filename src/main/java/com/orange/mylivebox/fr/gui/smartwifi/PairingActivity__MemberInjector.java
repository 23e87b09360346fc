/*
 * Sets a PairingActivity's dependency fields from a Toothpick scope. The base activity's injector
 * runs first, then two fields, a connectivity manager and a URL center, are each fetched by class
 * through scope.getInstance and assigned directly.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class PairingActivity__MemberInjector implements MemberInjector<PairingActivity> {

   @Override
   public void inject(PairingActivity target, Scope scope) {
       // Base-class fields are injected before the two subclass fields.
       superMemberInjector.inject(target, scope);
       target.mConnectivity = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
       target.mAmpUrlCenter = (com.orange.grd.ampurlcenterlib.IAmpUrlCenter) scope.getInstance(com.orange.grd.ampurlcenterlib.IAmpUrlCenter.class);
   }

  private MemberInjector superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

}
