/*
 * Sets the fiber-step fragment's tracking manager from the Toothpick scope. The field is
 * package-visible, so this class in the same package assigns it directly.
 */
package com.orange.mylivebox.fr.gui.diagnosis.installation.fragments;

import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class Livebox4InstallationFiberFragment__MemberInjector implements MemberInjector<Livebox4InstallationFiberFragment> {
  @Override public void inject(Livebox4InstallationFiberFragment target, Scope scope) {
    // The final step's click handler calls this field, so injection must run before that click.
    target.mTrackingManager = scope.getInstance(ITrackingManager.class);
  }

}
