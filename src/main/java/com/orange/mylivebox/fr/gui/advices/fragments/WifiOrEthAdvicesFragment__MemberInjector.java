/*
 * Sets the fragment's erableCenter field from the scope by type; there is no parent injector, so
 * only this field is filled.
 */
package com.orange.mylivebox.fr.gui.advices.fragments;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class WifiOrEthAdvicesFragment__MemberInjector implements MemberInjector<WifiOrEthAdvicesFragment> {

  @Override
  public void inject(WifiOrEthAdvicesFragment target, Scope scope) {
    target.erableCenter = scope.getInstance(com.orange.grd.erablecenterlib.IErableCenter.class);
  }
}
