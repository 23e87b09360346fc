/*
 * Sets up a DeviceDetailsSubActivity by running the base-activity injector and then assigning
 * three subclass fields from the same scope.
 */
package com.orange.mylivebox.fr.gui.devices;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeviceDetailsSubActivity__MemberInjector implements MemberInjector<DeviceDetailsSubActivity> {

    /**
     * Handles the fields inherited from AbstractGrdToothpickFragmentActivity.
     */
    private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

    @Override
    public void inject(DeviceDetailsSubActivity target, Scope scope) {
        // Must come before the subclass lookups so the inherited state is filled first; any
        // exception here skips the three assignments below.
        superMemberInjector.inject(target, scope);
        target.deviceDetection = scope.getInstance(IDeviceDetection.class);
        target.connectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
        target.identity = scope.getInstance(IIdentity.class);
    }
}
