/*
 * Injects a MemberInternetRestrictionConfigActivity. It runs the
 * AbstractGrdToothpickFragmentActivity injector for inherited fields, then sets two of its own
 * fields by type from the same scope.
 */
package com.orange.mylivebox.fr.gui.family;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MemberInternetRestrictionConfigActivity__MemberInjector
    implements MemberInjector<com.orange.mylivebox.fr.gui.family.MemberInternetRestrictionConfigActivity> {
  private MemberInjector<com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity> superMemberInjector =
      new com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(
      com.orange.mylivebox.fr.gui.family.MemberInternetRestrictionConfigActivity target,
      Scope scope) {
    // The parent injector runs first, so the base fields exist before the subclass fields are
    // assigned.
    this.superMemberInjector.inject(target, scope);
    // Bound by the concrete LiveboxAuthenticationController class, so the scope must provide that
    // class itself rather than an interface.
    target.liveboxAuthenticationController =
        scope.getInstance(LiveboxAuthenticationController.class);
    target.deviceDetection = scope.getInstance(IDeviceDetection.class);
  }
}
