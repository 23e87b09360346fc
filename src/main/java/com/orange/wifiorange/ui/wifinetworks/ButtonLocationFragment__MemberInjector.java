/*
 * Sets ButtonLocationFragment's mAppConfiguration from the IGrdConfiguration instance bound in the
 * given Toothpick scope. This must happen before setupViews reads that field.
 */
package com.orange.wifiorange.ui.wifinetworks;

import com.orange.grd.grdconfiguration.IGrdConfiguration;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ButtonLocationFragment__MemberInjector implements MemberInjector<ButtonLocationFragment> {
  @Override
  public void inject(ButtonLocationFragment target, Scope scope) {
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
  }
}
