/*
 * Toothpick member injector for LiveboxRebootSuccessFragment; it sets only the tracking manager.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

// This class is generated, do not modify it.
public final class LiveboxRebootSuccessFragment__MemberInjector implements MemberInjector<LiveboxRebootSuccessFragment> {
  /**
   * The tracking manager is looked up by its interface in the given scope.
   */
  @Override public void inject(LiveboxRebootSuccessFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
  }
}
