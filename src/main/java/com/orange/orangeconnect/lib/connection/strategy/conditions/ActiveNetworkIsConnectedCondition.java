/*
 * Checks that the network service's current active network reports itself connected, and fails
 * when there is no active network at all.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Return true if active network is connected
 */
public class ActiveNetworkIsConnectedCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" + ActiveNetworkIsConnectedCondition.class.getSimpleName();

    public ActiveNetworkIsConnectedCondition(NetworkService networkService, SelectionEngine engine) {
        super(networkService, engine);
    }

    @Override
    public boolean isValid() {
        Network activeNetwork = _networkService.getActiveNetwork();
        // A null active network is treated as not connected, so the condition returns false
        // instead of throwing.
        boolean isConnected = activeNetwork != null ? activeNetwork.isConnected() : false;
        if (!isConnected) {
            // Logging happens only on failure, so a passing check leaves no trace in the verbose
            // log.
            OLog.v(TAG, "Condition result : " + isConnected);
        }
        return isConnected;
    }

}
