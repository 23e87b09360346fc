/*
 * Sets the three @Inject fields of EzpProcessFragment, each looked up by type in the given
 * Toothpick scope. It writes the fields directly, so they must stay non-private and in this
 * package.
 */
package com.orange.wifiorange.ui.wifinetworks;

import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.wifiorange.lib.IGrdWifiNetworksManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class EzpProcessFragment__MemberInjector implements MemberInjector<EzpProcessFragment> {
  @Override public void inject(EzpProcessFragment target, Scope scope) {
        target.mGrdWifiNetworksManager = scope.getInstance(IGrdWifiNetworksManager.class);
        target.mLiveboxAuthenticationController = scope.getInstance(LiveboxAuthenticationController.class);
        target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
      }
}
