/*
 * Checks the network that the selection engine has currently selected against the service's
 * blacklist. The condition is valid unless that network exists and is blacklisted, and an invalid
 * result is logged at verbose level.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Condition is valid if the selected network is not blacklisted.
 */
public class NotBlacklistedCondition extends BaseCondition  {

    private static final String TAG = "AutoConnection-" +  NotBlacklistedCondition.class.getSimpleName();


    public NotBlacklistedCondition(NetworkService networkService, SelectionEngine engine ) {
        super( networkService, engine );
    }

    @Override
    public boolean isValid() {
        Network selectedNetwork = _engine.getSelectedNetwork();

        // With no selected network the short-circuit skips the blacklist lookup, so a null
        // selection gives !(false) = true and the condition holds.
        boolean result = ! ((null != selectedNetwork) && _networkService.mNetworkBlacklist.isNetworkBlacklisted(selectedNetwork));

        if (!result) {
            OLog.v(TAG, "Condition result : " + result);
        }

        return result;
    }
}
