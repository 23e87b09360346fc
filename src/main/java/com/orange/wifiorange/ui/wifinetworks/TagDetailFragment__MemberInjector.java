/*
 * Sets the fragment's package-private mAppConfiguration field to the IGrdConfiguration instance
 * that the given Toothpick scope resolves.
 */
package com.orange.wifiorange.ui.wifinetworks;

import com.orange.grd.grdconfiguration.IGrdConfiguration;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class TagDetailFragment__MemberInjector implements MemberInjector<TagDetailFragment> {

  @Override public void inject(TagDetailFragment target, Scope scope) {
    target.mAppConfiguration = scope.getInstance(IGrdConfiguration.class);
  }
}
