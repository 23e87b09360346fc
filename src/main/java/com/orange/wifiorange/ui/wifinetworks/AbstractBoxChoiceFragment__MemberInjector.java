/*
 * Fills AbstractBoxChoiceFragment's mAppConfiguration field with the IGrdConfiguration instance
 * bound in the given Toothpick scope.
 */
package com.orange.wifiorange.ui.wifinetworks;

import com.orange.grd.grdconfiguration.IGrdConfiguration;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractBoxChoiceFragment__MemberInjector implements MemberInjector<AbstractBoxChoiceFragment> {
  @Override
  public void inject(AbstractBoxChoiceFragment target, Scope scope) {
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
  }
}
