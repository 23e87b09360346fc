package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.authentication.Authentication;
import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.SubBearerType;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * If the selected network is hotspot or VHS, the hotspot credentials that is VHS KEY and HOTSPOT password must be available for connection.
 */
public class HotspotCredentialsAvailableCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" + HotspotCredentialsAvailableCondition.class.getSimpleName();

    public HotspotCredentialsAvailableCondition(NetworkService networkService, SelectionEngine engine) {
        super(networkService, engine);
    }

    @Override
    public boolean isValid() {
        // With no selected network, or a network that is not an Orange hotspot, the result is
        // true.
        boolean isValid = true;
        Network selectedNetwork = _engine.getSelectedNetwork();
        // An Orange hotspot is blocked unless its sub-bearer type is WIFI_HOTSPOT_P0, or it is an
        // OWA hotspot and the credentials state is GRANTED.
        if (selectedNetwork != null && selectedNetwork.isOrangeHotspot() && (
            !selectedNetwork.getSubBearerType().equals(SubBearerType.WIFI_HOTSPOT_P0)
            && (!selectedNetwork.isOrangeHotspotWithOWA() || !_networkService.getHotspotCredentialsAvailability().equals(Authentication.SetupState.GRANTED))
        )) {
            // but don't block if using P0
            // We check the VHS availability
            isValid = false;
        }
        if (!isValid) {
            OLog.v(TAG, "Condition result : " + isValid);
        }
        return isValid;
    }

}
