/*
 * Fills the dependency fields of an AbstractGrdToothpickFragmentActivity from a Toothpick scope,
 * with one scope.getInstance lookup per field keyed by the field's declared class. The fields are
 * assigned directly, so they must stay non-private and visible from this package. Injection has to
 * run before the activity reads any of them.
 */
package com.orange.mylivebox.fr.gui.common;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AbstractGrdToothpickFragmentActivity__MemberInjector implements MemberInjector<AbstractGrdToothpickFragmentActivity> {
  /**
   * Each lookup resolves through the bindings that the given scope makes available. When a new
   * field is added to the activity, it needs a matching line here, otherwise this injector leaves
   * it untouched.
   */
  @Override public void inject(AbstractGrdToothpickFragmentActivity target, Scope scope) {
    // The class passed to getInstance is the key that selects the binding; the cast only narrows
    // the result to the field's type.
    target.mBackgroundSwitchManager = (com.orange.mylivebox.fr.gui.BackgroundSwitchManager) scope.getInstance(com.orange.mylivebox.fr.gui.BackgroundSwitchManager.class);
    target.mAppConfiguration = (com.orange.grd.grdconfiguration.IGrdConfiguration) scope.getInstance(com.orange.grd.grdconfiguration.IGrdConfiguration.class);
    target.mConnectivityInstance = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope.getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
    target.mStartupController = (com.orange.mylivebox.fr.process.authentication.IStartupController) scope.getInstance(com.orange.mylivebox.fr.process.authentication.IStartupController.class);
    target.mConnectivityReceiver = (com.orange.mylivebox.fr.app.ConnectivityLocalBroadcastReceiver) scope.getInstance(com.orange.mylivebox.fr.app.ConnectivityLocalBroadcastReceiver.class);
    target.mTrackingManager = (com.orange.mylivebox.fr.process.tracking.ITrackingManager) scope.getInstance(com.orange.mylivebox.fr.process.tracking.ITrackingManager.class);
    target.conditionFactory = (com.orange.mylivebox.fr.process.authentication.command.bindings.ConditionFactory) scope.getInstance(com.orange.mylivebox.fr.process.authentication.command.bindings.ConditionFactory.class);
    target.mLiveboxAuthenticationController = (com.orange.mylivebox.fr.process.LiveboxAuthenticationController) scope.getInstance(com.orange.mylivebox.fr.process.LiveboxAuthenticationController.class);
    target.mStorage = (com.orange.grd.storage.IStorage) scope.getInstance(com.orange.grd.storage.IStorage.class);
    target.mIdentityInstance = (com.orange.grd.identity.IIdentity) scope.getInstance(com.orange.grd.identity.IIdentity.class);
    target.mUserIdentityManager = (com.orange.grd.identity.impl.UserIdentityManager) scope.getInstance(com.orange.grd.identity.impl.UserIdentityManager.class);
    target.mGrdWifiNetworksManager = (com.orange.wifiorange.lib.IGrdWifiNetworksManager) scope.getInstance(com.orange.wifiorange.lib.IGrdWifiNetworksManager.class);
    target.serviceStatusAggregator = (com.orange.grd.servicestatusaggregator.IServiceStatusAggregator) scope.getInstance(com.orange.grd.servicestatusaggregator.IServiceStatusAggregator.class);
    target.eventManager = (com.orange.grd.eventmanager.IEventManagerWrapper) scope.getInstance(com.orange.grd.eventmanager.IEventManagerWrapper.class);
  }
}
