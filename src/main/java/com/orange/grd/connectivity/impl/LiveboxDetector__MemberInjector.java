package com.orange.grd.connectivity.impl;

import com.orange.grd.connectivity.ILiveboxCredentialsProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * This class represents a member injector that can serve injection on any instance of the class
 * {@link LiveboxDetector}. This class has been generated
 * automatically not edit it.
 * Rebuild the project if you want the class to be regenerated.
 */
@SuppressWarnings("unused")
public final class LiveboxDetector__MemberInjector implements MemberInjector<LiveboxDetector> {
    /**
     * Generated code, called from Toothpick.inject() in the LiveboxDetector constructor. It writes
     * the fields directly, so they must stay non-private, and each type needs a binding in the
     * opened scope.
     */
    @Override
    public void inject(LiveboxDetector target, Scope scope) {
        target.mAppConfiguration = (com.orange.grd.grdconfiguration.IGrdConfiguration) scope
                .getInstance(com.orange.grd.grdconfiguration.IGrdConfiguration.class);
        target.mConnectivity = (com.orange.grd.connectivity.ILiveboxConnectivityManager) scope
                .getInstance(com.orange.grd.connectivity.ILiveboxConnectivityManager.class);
        target.mLiveboxCredentialsProvider = (ILiveboxCredentialsProvider) scope
                .getInstance(ILiveboxCredentialsProvider.class);
    }
}
