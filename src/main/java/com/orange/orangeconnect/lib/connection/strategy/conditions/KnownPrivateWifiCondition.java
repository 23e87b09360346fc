/*
 * Passes when the selection engine's chosen network is private Wi-Fi and marked known; the test
 * matches FavoritePrivateWifiCondition's.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * The selected Wifi is a known private Wifi
 */
public class KnownPrivateWifiCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" + KnownPrivateWifiCondition.class.getSimpleName();

    public KnownPrivateWifiCondition(NetworkService networkService, SelectionEngine engine) {
        super(networkService, engine);
    }

    @Override
    public boolean isValid() {
        Network selectedNetwork = _engine.getSelectedNetwork();
        // Both isPrivateWifi and isKnown must be true, and with no selected network the result is
        // false rather than an exception.
        boolean isKnownPrivateWIFI =  selectedNetwork != null ? selectedNetwork.isPrivateWifi() && selectedNetwork.isKnown() : false;
        if (!isKnownPrivateWIFI) {
            // Only the failing result is logged.
            OLog.v(TAG, "Condition result : " + isKnownPrivateWIFI);
        }
        return isKnownPrivateWIFI;
    }

}
