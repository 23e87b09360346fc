/*
 * Passes only when the active network carries the auto-connected flag; it reads no selection
 * engine, so it uses the single-argument base constructor and leaves _engine null.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Return true if active network was connected in automatic mode
 */
public class AutoConnectionOnlyCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" + AutoConnectionOnlyCondition.class.getSimpleName();

    public AutoConnectionOnlyCondition(NetworkService networkService) {
        super(networkService);
    }

    @Override
    public boolean isValid() {
        Network activeNetwork = _networkService.getActiveNetwork();
        // With no active network the flag cannot be read, so the result is false.
        boolean mayPerformAutoConnection = activeNetwork != null ? activeNetwork.isAutoConnected() : false;
        if (!mayPerformAutoConnection) {
            OLog.v(TAG, "Condition result : " + mayPerformAutoConnection);
        }
        return mayPerformAutoConnection;
    }
}
