/*
 * Sets only mAppConfiguration on a FirstTimeQRScanFragment, taking the IGrdConfiguration binding
 * from the given Toothpick scope.
 */
package com.orange.wifiorange.ui.wifinetworks;

import com.orange.grd.grdconfiguration.IGrdConfiguration;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FirstTimeQRScanFragment__MemberInjector implements MemberInjector<FirstTimeQRScanFragment> {
  @Override public void inject(FirstTimeQRScanFragment target, Scope scope) {
        target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
      }
}
