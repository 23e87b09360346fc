/*
 * Passes when the active and selected networks have different sub bearer types, and passes by
 * default whenever either network is missing.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Return true if active network has changed from different subbearer type
 */
public class DifferentSubBearerTypeCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" + DifferentSubBearerTypeCondition.class.getSimpleName();

    public DifferentSubBearerTypeCondition(NetworkService networkService, SelectionEngine engine) {
        super(networkService, engine);
    }

    @Override
    public boolean isValid() {
        Network activeNetwork = _networkService.getActiveNetwork();
        Network selectedNetwork = _engine.getSelectedNetwork();
        // Starting at true makes a null active or selected network count as a change, the opposite
        // default from conditions such as MobileCondition.
        boolean hasChanged = true;
        if (activeNetwork != null && selectedNetwork != null) {
            // Enum constants are compared by identity; e.g. MOBILE_LTE active against MOBILE_HSPA
            // selected passes.
            hasChanged = activeNetwork.getSubBearerType() != selectedNetwork.getSubBearerType();
        }
        if (!hasChanged) {
            OLog.v(TAG, "Condition result : " + hasChanged);
        }
        return hasChanged;
    }
}
