/*
 * Sets a RemoteAuthenticationFragment's trackingManager and storageInstance fields by asking the
 * given scope for the ITrackingManager and IStorage bindings. The direct assignments require both
 * fields to stay non-private.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class RemoteAuthenticationFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAuthenticationFragment> {

  @Override
  public void inject(com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAuthenticationFragment target, Scope scope) {
    target.trackingManager = (com.orange.mylivebox.fr.process.tracking.ITrackingManager) scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    target.storageInstance = (com.orange.grd.storage.IStorage) scope.getInstance(com.orange.grd.storage.IStorage.class);
  }
}
