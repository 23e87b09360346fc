/*
 * Fills a RemoteAccessHelpFragment's two injected fields by asking the given scope for its
 * ITrackingManager and IIdentity bindings. The fields are assigned directly, so they must stay
 * non-private.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class RemoteAccessHelpFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessHelpFragment> {

  @Override
  public void inject(com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessHelpFragment target, Scope scope) {
    target.mTrackingManager = (com.orange.mylivebox.fr.process.tracking.ITrackingManager) scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    target.mIdentity = (com.orange.grd.identity.IIdentity) scope.getInstance(com.orange.grd.identity.IIdentity.class);
  }
}
