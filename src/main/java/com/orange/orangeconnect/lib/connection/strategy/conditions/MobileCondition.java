/*
 * Passes when the selection engine has chosen a network that reports itself mobile, looking at the
 * selected rather than the active network.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Return true if selected network is mobile
 */
public class MobileCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" + MobileCondition.class.getSimpleName();

    public MobileCondition(NetworkService networkService, SelectionEngine engine) {
        super(networkService, engine);
    }

    @Override
    public boolean isValid() {
        Network network = _engine.getSelectedNetwork();
        // No selection gives false, so this fails until the engine has picked something.
        boolean isMobileNetwork = network != null ? network.isMobile() : false;
        if (!isMobileNetwork) {
            OLog.v(TAG, "Condition result : " + isMobileNetwork);
        }
        return isMobileNetwork;
    }

}
