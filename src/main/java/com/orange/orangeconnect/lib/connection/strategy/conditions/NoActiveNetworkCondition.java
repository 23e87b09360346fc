package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Condition that is valid if we have no active network ( not connected )
 */
public class NoActiveNetworkCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" +  NoActiveNetworkCondition.class.getSimpleName();

    /**
     * @param networkService The Network Service instance containing the active network value
     */
    public NoActiveNetworkCondition(NetworkService networkService) {
        super(networkService);
    }

    @Override
    public boolean isValid() {
        // Valid only when the service reports no active network (null). Only the invalid outcome
        // is logged.
        boolean result = null == _networkService.getActiveNetwork();

        if (!result) {
            OLog.v(TAG, "Condition result : " + result);
        }

        return result;
    }

}
