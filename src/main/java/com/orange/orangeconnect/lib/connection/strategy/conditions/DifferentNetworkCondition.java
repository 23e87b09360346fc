/*
 * Passes when the active network and the selection engine's chosen network are not the same
 * object.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Return true if active network is different to the selected network
 */
public class DifferentNetworkCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" + DifferentNetworkCondition.class.getSimpleName();

    public DifferentNetworkCondition(NetworkService networkService, SelectionEngine selectionEngine) {
        super(networkService, selectionEngine);
    }

    @Override
    public boolean isValid() {
        // This is a reference comparison, not equals, so two distinct Network objects describing
        // the same network count as different; when both are null the result is false.
        boolean isDifferentNetwork = (_networkService.getActiveNetwork() != _engine.getSelectedNetwork());
        if (!isDifferentNetwork) {
            OLog.v(TAG, "Condition result : " + isDifferentNetwork);
        }
        return isDifferentNetwork;
    }

}
