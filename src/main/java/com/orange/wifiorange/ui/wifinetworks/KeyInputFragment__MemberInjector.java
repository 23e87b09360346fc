/*
 * Assigns mAppConfiguration of a KeyInputFragment from the IGrdConfiguration found in the given
 * Toothpick scope.
 */
package com.orange.wifiorange.ui.wifinetworks;

import com.orange.grd.grdconfiguration.IGrdConfiguration;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class KeyInputFragment__MemberInjector implements MemberInjector<KeyInputFragment> {
  @Override public void inject(KeyInputFragment target, Scope scope) {
        target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
      }
}
