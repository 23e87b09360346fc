/*
 * Injects a DeviceInstallActivity by delegating base-class fields to the parent injector and then
 * resolving the Play Store intent provider and the erableCenter service from the scope.
 */
package com.orange.mylivebox.fr.gui.devices;

import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity__MemberInjector;
import com.orange.mylivebox.fr.tools.playstore.PlayStoreIntentProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class DeviceInstallActivity__MemberInjector implements MemberInjector<DeviceInstallActivity> {

    private MemberInjector<AbstractGrdToothpickFragmentActivity> superMemberInjector = new AbstractGrdToothpickFragmentActivity__MemberInjector();

    @Override
    public void inject(DeviceInstallActivity target, Scope scope) {
        // Runs first, so inherited members are set before the two subclass fields; an exception
        // here leaves those two fields unset.
        superMemberInjector.inject(target, scope);
        target.mPlayStoreIntentProvider = scope.getInstance(PlayStoreIntentProvider.class);
        target.erableCenter = scope.getInstance(IErableCenter.class);
    }
}
