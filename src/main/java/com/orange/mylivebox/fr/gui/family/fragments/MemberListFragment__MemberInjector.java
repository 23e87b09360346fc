/*
 * Sets the three injected fields of a MemberListFragment from a Toothpick scope: tracking manager,
 * IErableCenter instance and device detection, in that order.
 */
package com.orange.mylivebox.fr.gui.family.fragments;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class MemberListFragment__MemberInjector implements MemberInjector<MemberListFragment> {

  @Override
  public void inject(MemberListFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    // Like the other two, this field is resolved by its interface type, so the scope's binding
    // decides the concrete object.
    target.erableCenter = scope.getInstance(IErableCenter.class);
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
  }
}
