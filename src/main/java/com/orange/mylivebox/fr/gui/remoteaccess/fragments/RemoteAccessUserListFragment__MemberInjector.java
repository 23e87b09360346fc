/*
 * Fills a RemoteAccessUserListFragment's injected fields by asking the scope for the
 * ITrackingManager and ILiveboxConnectivityManager bindings and casting each result. The fields
 * are assigned directly, so they must stay non-private.
 */
package com.orange.mylivebox.fr.gui.remoteaccess.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class RemoteAccessUserListFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessUserListFragment> {

  @Override
  public void inject(com.orange.mylivebox.fr.gui.remoteaccess.fragments.RemoteAccessUserListFragment target, Scope scope) {
    target.mTrackingManager = (com.orange.mylivebox.fr.process.tracking.ITrackingManager) scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    target.mConnectivityInstance = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
