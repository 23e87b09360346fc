/*
 * Injects a DeviceEditActivity: base-class fields first through the parent injector, then the
 * single device-detection field.
 */
package com.orange.mylivebox.fr.gui.devices;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeviceEditActivity__MemberInjector implements MemberInjector<DeviceEditActivity> {

    private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

    @Override
    public void inject(DeviceEditActivity target, Scope scope) {
        // Fills the inherited members before the subclass field, using the same scope.
        superMemberInjector.inject(target, scope);
        target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
    }
}
