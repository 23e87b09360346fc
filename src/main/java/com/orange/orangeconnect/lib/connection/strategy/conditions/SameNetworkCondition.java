package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Condition is valid if the active network is the same as the selected network.
 * <p>
 *     Condition is invalid otherwise.
 *
 */
public class SameNetworkCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" +  SameNetworkCondition.class.getSimpleName();

    public SameNetworkCondition(NetworkService networkService, SelectionEngine engine ) {
        super(  networkService, engine);
    }

    @Override
    public boolean isValid() {
        // Uses a reference comparison, not equals(), so both must be the same Network object. Both
        // null also counts as the same, so no active network and no selection is valid.
        boolean result = _networkService.getActiveNetwork() ==  (_engine.getSelectedNetwork());

        if (!result) {
            OLog.v(TAG, "Condition result : " + result);
        }

        return  result;
    }

}
