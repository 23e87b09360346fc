/*
 * Fills the single @Inject field of LiveboxRebootFailureFragment, mTrackingManager, from the given
 * scope. onResume calls it, so this must run before the fragment resumes.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("unused")
public final class LiveboxRebootFailureFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxRebootFailureFragment> {
  @Override
  public void inject(com.orange.mylivebox.fr.gui.livebox.fragments.LiveboxRebootFailureFragment target, Scope scope) {
    target.mTrackingManager = scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
  }
}
