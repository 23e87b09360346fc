/*
 * Reports the condition as valid only when no network in the service's ordered list is currently
 * connecting. A null or empty list counts as valid. The list is read again on each isValid call,
 * so the answer reflects the service state at that moment.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.loggerlib.OLog;

import java.util.List;

/**
 * Condition is valid if there is no connection in progress
 */
public class NoConnectionInProgressCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" +  NoConnectionInProgressCondition.class.getSimpleName();

    /**
     * @param networkService The Network Service instance containing the network list
     */
    public NoConnectionInProgressCondition(NetworkService networkService) {
        super(networkService);
    }

    @Override
    public boolean isValid() {
        List<Network> networkList = _networkService.getOrderedNetworkList();

        if (null != networkList) {

            for (Network n : networkList) {

                // The first connecting network ends the scan, so only that network is named in the
                // log.
                if (n.isConnecting()) {
                    OLog.v(TAG, "False - Connnecting network: " + n.getName());
                    return false;
                }

            }

        }


        return true;


    }
}
