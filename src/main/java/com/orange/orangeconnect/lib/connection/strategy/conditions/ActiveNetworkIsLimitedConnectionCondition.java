/*
 * Passes only when the active network reports a limited connection, the state read through
 * isConnectedLimited rather than isConnected; no active network means failure.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Return true if active network is connected limited
 */
public class ActiveNetworkIsLimitedConnectionCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" + ActiveNetworkIsLimitedConnectionCondition.class.getSimpleName();

    public ActiveNetworkIsLimitedConnectionCondition(NetworkService networkService, SelectionEngine engine) {
        super(networkService, engine);
    }

    @Override
    public boolean isValid() {
        Network activeNetwork = _networkService.getActiveNetwork();
        // A null active network falls back to false, so the condition also fails before any
        // network is active.
        boolean isConnectedLimited = activeNetwork != null ? activeNetwork.isConnectedLimited() : false;
        if (!isConnectedLimited) {
            // Only a failed check is logged.
            OLog.v(TAG, "Condition result : " + isConnectedLimited);
        }
        return isConnectedLimited;
    }

}
