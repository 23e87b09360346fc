/*
 * Fills a CheckWiFiConfigActivity's dependency fields from a Toothpick scope. The base activity's
 * injector runs first for inherited fields. Then five fields are each set from scope.getInstance,
 * keyed by their interface or class. The fields are assigned directly, so they cannot be private.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CheckWiFiConfigActivity__MemberInjector implements MemberInjector<CheckWiFiConfigActivity> {

   @Override
   public void inject(CheckWiFiConfigActivity target, Scope scope) {
       // This runs before the subclass assignments so that base-class fields are set first;
       // dropping it would leave the inherited dependencies unset.
       superMemberInjector.inject(target, scope);
       target.mTrackingManager = (com.orange.mylivebox.fr.process.tracking.ITrackingManager) scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
       target.mConnectivity = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
       target.mDeviceDetection = (com.orange.grd.devicedetection.IDeviceDetection) scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
       target.mIdentity = (com.orange.grd.identity.IIdentity) scope.getInstance(com.orange.grd.identity.IIdentity.class);
       target.mAppConfiguration = (com.orange.grd.grdconfiguration.GrdConfiguration) scope.getInstance(com.orange.grd.grdconfiguration.GrdConfiguration.class);
   }

  /**
   * This is a raw MemberInjector, which is why the class suppresses unchecked warnings on the
   * inject call.
   */
  private MemberInjector superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

}
