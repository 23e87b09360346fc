/*
 * Injects the tracking manager by asking the scope for ITrackingManager. This works because the
 * field is package-private and this class shares its package.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class Livebox3InstallationFiberFragment__MemberInjector implements MemberInjector<Livebox3InstallationFiberFragment> {
  @Override public void inject(Livebox3InstallationFiberFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }
}
