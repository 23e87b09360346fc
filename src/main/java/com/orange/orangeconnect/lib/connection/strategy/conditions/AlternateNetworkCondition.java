/*
 * Detects a switch between the Wi-Fi and mobile families by comparing the network service's active
 * network with the network the selection engine has chosen.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Return true if active network has changed from different type : Wifi <-> Mobile
 */
public class AlternateNetworkCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" + AlternateNetworkCondition.class.getSimpleName();

    public AlternateNetworkCondition(NetworkService networkService, SelectionEngine engine) {
        super(networkService, engine);
    }

    @Override
    public boolean isValid() {
        Network activeNetwork = _networkService.getActiveNetwork();
        Network selectedNetwork = _engine.getSelectedNetwork();
        // With both present, only a mobile and Wi-Fi pair in either order passes, while two Wi-Fi
        // or two mobile networks fail; with one missing, it passes only when nothing is active but
        // something is selected, e.g. active null and selected Wi-Fi gives true, while a null
        // selection gives false.
        boolean isAlternativeNetwork = !(activeNetwork == null || selectedNetwork == null)
                ? ((activeNetwork.isMobile() && selectedNetwork.isWifi()) || (activeNetwork.isWifi() && selectedNetwork.isMobile())) : (activeNetwork == null && selectedNetwork != null);
        if (!isAlternativeNetwork) {
            OLog.v(TAG, "Condition result : " + isAlternativeNetwork);
        }
        return isAlternativeNetwork;

    }

}
