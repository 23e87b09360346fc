/*
 * Injects a DeviceListActivity by first running the base-activity injector and then assigning the
 * device-detection and family service fields from the same scope.
 */
package com.orange.mylivebox.fr.gui.devices;

import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.familyref.IFamilyService;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeviceListActivity__MemberInjector implements MemberInjector<DeviceListActivity> {

    private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

    @Override
    public void inject(DeviceListActivity target, Scope scope) {
        // Base-class members are set first; if this throws, the two subclass fields below are not
        // assigned.
        superMemberInjector.inject(target, scope);
        target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
        target.mFamilyInstance = scope.getInstance(IFamilyService.class);
    }
}
