/*
 * Sets the identity and connectivity fields of a MemberDevicesAdapter from a Toothpick scope. Each
 * field is resolved by its declared type, and no parent injector is chained.
 */
package com.orange.mylivebox.fr.gui.family.adapters;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.identity.impl.Identity;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MemberDevicesAdapter__MemberInjector
    implements MemberInjector<com.orange.mylivebox.fr.gui.family.adapters.MemberDevicesAdapter> {
  @Override
  public void inject(
      com.orange.mylivebox.fr.gui.family.adapters.MemberDevicesAdapter target, Scope scope) {
    // Identity is resolved by the concrete Identity class, so the scope must provide that class
    // itself.
    target.identity = scope.getInstance(Identity.class);
    target.connectivity = scope.getInstance(ILiveboxConnectivityManager.class);
  }
}
