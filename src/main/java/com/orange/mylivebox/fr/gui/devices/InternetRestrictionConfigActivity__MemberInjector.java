/*
 * Injects an InternetRestrictionConfigActivity from a Toothpick scope. The base activity's
 * injector runs first so inherited fields are set, then deviceDetection and
 * liveboxAuthenticationController are looked up in the same scope and assigned.
 */
package com.orange.mylivebox.fr.gui.devices;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class InternetRestrictionConfigActivity__MemberInjector
    implements MemberInjector<InternetRestrictionConfigActivity> {
  private MemberInjector superMemberInjector =
      new AbstractGrdToothpickFragmentActivity__MemberInjector();

  @Override
  public void inject(InternetRestrictionConfigActivity target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.deviceDetection = scope.getInstance(
        IDeviceDetection.class);
    target.liveboxAuthenticationController =
        scope.getInstance(
            LiveboxAuthenticationController.class);
  }
}
