/*
 * Sets the DSL-filter fragment's tracking manager from the Toothpick scope. The fragment's
 * next-button handler uses this field when clicked.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class LiveboxPlayInstallationFragment__MemberInjector implements MemberInjector<LiveboxPlayInstallationFragment> {
  @Override public void inject(LiveboxPlayInstallationFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }

}
