/*
 * Fills LiveboxRebootActivity's injected fields from a Toothpick scope: first the inherited fields
 * through the base activity injector, then the connectivity manager looked up by its interface
 * type.
 */
package com.orange.mylivebox.fr.gui.livebox;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

/** Injector for {@link LiveboxRebootActivity}. */
@SuppressWarnings("unchecked")
public final class LiveboxRebootActivity__MemberInjector implements MemberInjector<LiveboxRebootActivity> {
  private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override public void inject(LiveboxRebootActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    // Set after the base fields; onCreate's first-launch branch calls getBssid on this field.
    target.mConnectivity = scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
  }
}
