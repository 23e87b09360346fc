/*
 * Sets the connectivity manager, identity service, storage and erableCenter fields of a
 * FetchLiveboxInfoCommand from Toothpick scope lookups, casting each result to the field's
 * declared interface.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.storage.IStorage;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class FetchLiveboxInfoCommand__MemberInjector
    implements MemberInjector<FetchLiveboxInfoCommand> {
  /**
   * Storage must be set before run(), because the SSID request listener writes the last SSID and
   * BSSID through it.
   */
  @Override public void inject(FetchLiveboxInfoCommand target, Scope scope) {
    target.mConnectivityInstance = (ILiveboxConnectivityManager)
        scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mIdentityInstance = (IIdentity)
        scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.mStorage = (IStorage)
        scope.getInstance(com.orange.grd.storage.IStorage.class);
    target.erableCenter = (IErableCenter)
        scope.getInstance(com.orange.grd.erablecenterlib.IErableCenter.class);
  }
}
