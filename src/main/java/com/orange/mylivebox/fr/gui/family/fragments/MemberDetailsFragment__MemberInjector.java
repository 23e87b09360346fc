/*
 * Sets the injected fields of a MemberDetailsFragment from a Toothpick scope: the tracking manager
 * first, then the device detection service, each looked up by its interface type so the scope's
 * bindings pick the concrete class.
 */
package com.orange.mylivebox.fr.gui.family.fragments;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class MemberDetailsFragment__MemberInjector implements MemberInjector<MemberDetailsFragment> {

  @Override
  public void inject(MemberDetailsFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
    target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
  }
}
