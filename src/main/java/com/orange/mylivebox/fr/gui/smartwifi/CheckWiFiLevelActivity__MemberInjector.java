/*
 * Sets a CheckWiFiLevelActivity's dependency fields from a Toothpick scope. The inherited fields
 * are handled first by the base activity's injector. Then four fields are each looked up by class
 * through scope.getInstance and written directly onto the target.
 */
package com.orange.mylivebox.fr.gui.smartwifi;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CheckWiFiLevelActivity__MemberInjector implements MemberInjector<CheckWiFiLevelActivity> {

   @Override
   public void inject(CheckWiFiLevelActivity target, Scope scope) {
       // The base-class injection must come first so that inherited fields are in place before the
       // subclass's own fields are written.
       superMemberInjector.inject(target, scope);
       target.mTrackingManager = (com.orange.mylivebox.fr.process.tracking.ITrackingManager) scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
       target.mDeviceDetection = (com.orange.grd.devicedetection.IDeviceDetection) scope.getInstance(com.orange.grd.devicedetection.IDeviceDetection.class);
       target.mConnectivity = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
       target.mAppConfiguration = (com.orange.grd.grdconfiguration.GrdConfiguration) scope.getInstance(com.orange.grd.grdconfiguration.GrdConfiguration.class);
   }

  /**
   * Calling inject through this raw type raises the unchecked warning that the class annotation
   * suppresses.
   */
  private MemberInjector superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

}
