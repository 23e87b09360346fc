/*
 * Toothpick member injector for AbstractOrientationLockedActivity: it delegates inherited fields
 * to the AbstractGrdToothpickFragmentActivity injector, then sets the wifi networks manager from
 * the scope.
 */
package com.orange.wifiorange.ui.wifinetworks;

import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.wifiorange.lib.IGrdWifiNetworksManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractOrientationLockedActivity__MemberInjector implements MemberInjector<AbstractOrientationLockedActivity> {
  private MemberInjector superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(AbstractOrientationLockedActivity target, Scope scope) {
    superMemberInjector.inject(target, scope);
    // The field is looked up by interface type, so the implementation received depends on what the
    // scope binds to IGrdWifiNetworksManager.
    target.mGrdWifiNetworksManager = scope.getInstance(IGrdWifiNetworksManager.class);
  }
}
