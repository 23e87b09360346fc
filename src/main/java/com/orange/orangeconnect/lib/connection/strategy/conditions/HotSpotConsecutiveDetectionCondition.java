/*
 * Holds back a selected network flagged by isOrangeHotspot until it has been detected often
 * enough, while any other network, and a missing selection, passes.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.strategy.SelectionEngine;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * the hotspot is sufficiently detected to consider it seen
 */
public class HotSpotConsecutiveDetectionCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" + HotSpotConsecutiveDetectionCondition.class.getSimpleName();
    /**
     * Minimum detection count: a hotspot counted once is rejected, one counted twice passes.
     */
    private final int HOTSPOT_CONSECUTIVE_DETECTION_NUMBER = 2;

    public HotSpotConsecutiveDetectionCondition(NetworkService networkService, SelectionEngine engine) {
        super(networkService, engine);
    }

    @Override
    public boolean isValid() {
        boolean isValid = true;
        Network selectedNetwork = _engine.getSelectedNetwork();
        if (selectedNetwork != null) {
            int detectionCount = selectedNetwork.getDetectionCount();
            // All four tests must hold to fail, so a hotspot already connected or
            // limited-connected passes whatever its count; e.g. detection count 1 while
            // disconnected gives false.
            if (selectedNetwork.isOrangeHotspot() && (detectionCount < HOTSPOT_CONSECUTIVE_DETECTION_NUMBER) && !selectedNetwork.isConnected() && !selectedNetwork.isConnectedLimited()) {
                // if the detection number is not enough and it's not a connected network
                isValid = false;
            }
        }
        if (!isValid) {
            OLog.v(TAG, "Condition result : " + isValid);
        }
        return isValid;
    }

}
