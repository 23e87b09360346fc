/*
 * Injects the tracking manager by asking the scope for ITrackingManager. This works because the
 * field is package-private and this class shares its package.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class Livebox4InstallationDSLFragment__MemberInjector implements MemberInjector<Livebox4InstallationDSLFragment> {
  @Override public void inject(Livebox4InstallationDSLFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
