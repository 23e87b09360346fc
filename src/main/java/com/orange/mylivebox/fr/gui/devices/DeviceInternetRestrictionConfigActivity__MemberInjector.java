/*
 * Injects a DeviceInternetRestrictionConfigActivity in two steps: base-class fields through the
 * parent injector, then device detection and the livebox authentication controller.
 */
package com.orange.mylivebox.fr.gui.devices;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeviceInternetRestrictionConfigActivity__MemberInjector implements MemberInjector<DeviceInternetRestrictionConfigActivity> {

    private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

    @Override
    public void inject(DeviceInternetRestrictionConfigActivity target, Scope scope) {
        // Ordered first so the inherited state exists before the subclass fields are assigned.
        superMemberInjector.inject(target, scope);
        target.deviceDetection = scope.getInstance(IDeviceDetection.class);
        // Requested by its concrete class, so the scope must be able to supply
        // LiveboxAuthenticationController.
        target.liveboxAuthenticationController = scope.getInstance(LiveboxAuthenticationController.class);
    }
}
