/*
 * Passes once the network service reports it is ready to perform auto connection, leaving the
 * whole check to isReadyToPerformAutoConnection.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Verify that the main connections managers (mobile and wifi) are ready when the rule engine starts.
 *
 */
public class NetworkManagersReadyCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" + NetworkManagersReadyCondition.class.getSimpleName();

    /**
     * Reads only the network service, so the selection engine is left unset.
     */
    public NetworkManagersReadyCondition(NetworkService networkService) {
        super(networkService);
    }

    @Override
    public boolean isValid() {
        boolean isMainConnectionManagersReady = _networkService.isReadyToPerformAutoConnection();
        if (!isMainConnectionManagersReady) {
            OLog.v(TAG, "Condition result : " + isMainConnectionManagersReady);
        }
        return isMainConnectionManagersReady;
    }

}
