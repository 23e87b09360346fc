/*
 * Checks that the network service's active network reports itself disconnected; with no active
 * network at all it fails, so it is not simply the opposite of the connected check.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Return true if active network is disconnected
 */
public class ActiveNetworkIsDisconnectedCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" + ActiveNetworkIsDisconnectedCondition.class.getSimpleName();

    public ActiveNetworkIsDisconnectedCondition(NetworkService networkService, SelectionEngine engine) {
        super(networkService, engine);
    }

    @Override
    public boolean isValid() {
        Network activeNetwork = _networkService.getActiveNetwork();
        // Both this and the connected check return false when no active network exists, so both
        // can fail at once.
        boolean isDisconnected = activeNetwork != null ? activeNetwork.isDisconnected() : false;
        if (!isDisconnected) {
            OLog.v(TAG, "Condition result : " + isDisconnected);
        }
        return isDisconnected;
    }

}
