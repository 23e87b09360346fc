/*
 * Sets the identity and connectivity fields of a MemberDetailsAdapter from a Toothpick scope. Each
 * field is resolved by its declared type, and no parent injector is chained.
 */
package com.orange.mylivebox.fr.gui.family.adapters;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.impl.Identity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MemberDetailsAdapter__MemberInjector
    implements MemberInjector<com.orange.mylivebox.fr.gui.family.adapters.MemberDetailsAdapter> {
  @Override
  public void inject(
      com.orange.mylivebox.fr.gui.family.adapters.MemberDetailsAdapter target, Scope scope) {
    // Identity is looked up by its concrete implementation class, not by an interface.
    target.identity = scope.getInstance(Identity.class);
    target.connectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
