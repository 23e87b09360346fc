/*
 * Sets the injected fields of a MemberDevicesSelectionFragment from a Toothpick scope, device
 * detection first and tracking manager second.
 */
package com.orange.mylivebox.fr.gui.family.fragments;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class MemberDevicesSelectionFragment__MemberInjector implements MemberInjector<MemberDevicesSelectionFragment> {

  @Override
  public void inject(MemberDevicesSelectionFragment target, Scope scope) {
    // Each lookup uses the interface type, so the concrete object is whatever the scope binds to
    // that interface, and the two fields are resolved independently of each other.
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
