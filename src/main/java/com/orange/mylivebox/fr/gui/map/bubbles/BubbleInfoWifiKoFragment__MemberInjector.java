/*
 * Sets a BubbleInfoWifiKoFragment's storage and connectivity fields from a Toothpick scope,
 * looking each up by its interface.
 */
package com.orange.mylivebox.fr.gui.map.bubbles;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class BubbleInfoWifiKoFragment__MemberInjector implements MemberInjector<com.orange.mylivebox.fr.gui.map.bubbles.BubbleInfoWifiKoFragment> {

  @Override
  public void inject(com.orange.mylivebox.fr.gui.map.bubbles.BubbleInfoWifiKoFragment target, Scope scope) {
    // Storage is assigned before connectivity; the two lookups do not depend on each other.
    target.mStorage = scope.getInstance(com.orange.grd.storage.IStorage.class);
    target.mConnectivityInstance = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
