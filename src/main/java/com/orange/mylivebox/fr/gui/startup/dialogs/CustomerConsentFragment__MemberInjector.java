/*
 * Toothpick member injector for CustomerConsentFragment. inject sets the fragment's
 * trackingManager and erableCenter fields from the given scope, so ITrackingManager and
 * IErableCenter must both be resolvable there when it runs.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs;

import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CustomerConsentFragment__MemberInjector implements MemberInjector<CustomerConsentFragment> {
  @Override public void inject(CustomerConsentFragment target, Scope scope) {
    target.trackingManager = scope.getInstance(ITrackingManager.class);
    target.erableCenter = scope.getInstance(IErableCenter.class);
  }
}
