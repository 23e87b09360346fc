/*
 * Injects a DeviceDetailsActivity in two stages. The AbstractGrdToothpickFragmentActivity injector
 * first fills the fields declared on the base class. Then six subclass fields are resolved from
 * the same scope.
 */
package com.orange.mylivebox.fr.gui.devices;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.devicedetection.IDeviceDetection;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.grd.familyref.IFamilyService;
import com.orange.grd.identity.IIdentity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.pushstats.PushStatsManager;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeviceDetailsActivity__MemberInjector implements MemberInjector<DeviceDetailsActivity> {

    /**
     * Created once per injector and reused; it sets only the members declared on the base
     * activity.
     */
    private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

    @Override
    public void inject(DeviceDetailsActivity target, Scope scope) {
        // Runs first, so base-class members are in place before the subclass fields are resolved.
        // Both stages use the same scope object.
        superMemberInjector.inject(target, scope);
        target.mDeviceDetection = scope.getInstance(IDeviceDetection.class);
        target.connectivityInstance = scope.getInstance(ILiveboxConnectivityManager.class);
        target.mIdentity = scope.getInstance(IIdentity.class);
        target.mPushStatsManager = scope.getInstance(PushStatsManager.class);
        target.familyInstance = scope.getInstance(IFamilyService.class);
        target.erableCenter = scope.getInstance(IErableCenter.class);
    }
}
