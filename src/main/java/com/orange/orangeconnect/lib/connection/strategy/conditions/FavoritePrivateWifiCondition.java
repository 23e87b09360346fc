/*
 * Passes when the selection engine's chosen network is a private Wi-Fi that is also marked known;
 * the test is the same as KnownPrivateWifiCondition's.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Return true if selected network is a favorite private wifi
 */
public class FavoritePrivateWifiCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" + FavoritePrivateWifiCondition.class.getSimpleName();

    public FavoritePrivateWifiCondition(NetworkService networkService, SelectionEngine engine) {
        super(networkService, engine);
    }

    @Override
    public boolean isValid() {
        Network network = _engine.getSelectedNetwork();
        // Both flags must hold and a null selection gives false; e.g. a private Wi-Fi whose
        // isKnown is false fails.
        boolean isFavoritePrivateWifi = network != null ? network.isPrivateWifi() && network.isKnown() : false;
        if (!isFavoritePrivateWifi) {
            OLog.v(TAG, "Condition result : " + isFavoritePrivateWifi);
        }
        return isFavoritePrivateWifi;
    }

}
