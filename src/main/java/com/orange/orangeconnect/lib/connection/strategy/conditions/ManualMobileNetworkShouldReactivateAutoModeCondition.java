/*
 * Decides whether a manually connected mobile network should return to automatic mode, by
 * measuring how many networks recorded at connection time still appear among the current Wi-Fi
 * networks. It evaluates only while Wi-Fi is enabled, and when it passes it also changes state,
 * setting the active network's auto-connected flag and clearing its recorded set, so calling
 * isValid is not free of side effects.
 */
package com.orange.orangeconnect.lib.connection.strategy.conditions;

import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.NetworkService;
import com.orange.orangeconnect.lib.connection.mobile.MobileNetwork;
import com.orange.orangeconnect.loggerlib.OLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Return true if the active network is mobile but manually selected and the user has wandered out of
 * the Wifi range seen at connection time
 */
public class ManualMobileNetworkShouldReactivateAutoModeCondition extends BaseCondition {

    private static final String TAG = "AutoConnection-" + ManualMobileNetworkShouldReactivateAutoModeCondition.class.getSimpleName();
    /**
     * Threshold percentage; at 0 the condition passes only when none of the recorded networks
     * remain.
     */
    private static final float REENABLE_AUTOMATIC_CONNECTION = 0;

    public ManualMobileNetworkShouldReactivateAutoModeCondition(NetworkService networkService) {
        super(networkService);
    }

    @Override
    public boolean isValid() {
        boolean out3gRangeCondition = false;
        Network activeNetwork = _networkService.getActiveNetwork();
        // Only a mobile network that was not auto-connected qualifies; any other active network
        // yields false straight away.
        if (activeNetwork != null && !activeNetwork.isAutoConnected() && activeNetwork.isMobile()) {
            // mobile active network but manual mode
            if (_networkService.isWifiEnabled()) {
                // if wifi is enabled, check if ever user has wandered out of the Wifi range seen at connection time
                List<Network> orderedNetworkList = _networkService.getOrderedNetworkList();
                // Collecting the Wi-Fi entries into a set makes the membership checks below rely
                // on Network's equals and hashCode.
                Set<Network> wifiNetworks = new HashSet<Network>();
                Iterator<Network> iter = orderedNetworkList.iterator();
                while (iter.hasNext()) {
                    Network ntwk = iter.next();
                    if (ntwk.isWifi()) {
                        wifiNetworks.add(ntwk);
                    }
                }
                // The cast relies on isMobile having been true, so the active network must be a
                // MobileNetwork instance.
                MobileNetwork mobileNetwork = (MobileNetwork) activeNetwork;
                Set<Network> detectedNetworksAtConnection = mobileNetwork.getDetectedNetworksAtConnection();
                int nbTotal = detectedNetworksAtConnection.size();
                int nbInRange = 0;
                Iterator<Network> connectedIter = detectedNetworksAtConnection.iterator();
                while (connectedIter.hasNext()) {
                    Network ntwk = connectedIter.next();
                    if (wifiNetworks.contains(ntwk)) {
                        nbInRange++;
                    }
                }
                // Skipping the ratio for an empty recorded set keeps the result false, so a
                // network with nothing recorded never passes.
                if(nbTotal != 0) {
                    // E.g. 1 of 4 recorded networks still present gives 25% and fails; 0 of 4
                    // gives 0% and passes.
                    float matchingRatio = ((float) nbInRange / (float) nbTotal) * 100;
                    OLog.v(TAG, "Wifi networks still present from connection time: " + matchingRatio + "% (" + nbInRange + " / " + nbTotal + ")");
                    out3gRangeCondition = (matchingRatio <= REENABLE_AUTOMATIC_CONNECTION);
                }
                if (out3gRangeCondition) {
                    OLog.v(TAG, "Automatic Mobile connection out of Wifi range -> reactivating automatic mode.");
                    // Once flagged auto-connected, the network no longer meets the manual-mode
                    // check above, and its recorded set is then cleared.
                    activeNetwork.setAutoConnected(true);
                    mobileNetwork.resetDetectedNetworkAtConnection();
                }
            }
        }
        if (!out3gRangeCondition) {
            OLog.v(TAG, "Condition result : " + out3gRangeCondition);
        }
        return out3gRangeCondition;
    }

}
