/*
 * Sets the tracking manager field of LiveboxRemoteRebootFailureFragment from the scope; this must
 * happen before onResume, which uses that field.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class LiveboxRemoteRebootFailureFragment__MemberInjector implements MemberInjector<LiveboxRemoteRebootFailureFragment> {
  @Override
  public void inject(LiveboxRemoteRebootFailureFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
