/*
 * Picks a connector for a network: WisprWifiConnector when the network passes its hotspot check,
 * otherwise SimpleWifiConnector; each call returns a new instance.
 */
package com.orange.orangeconnect.lib.connection.wifi.connectors;

import android.content.Context;

import com.orange.orangeconnect.lib.connection.wifi.WifiNetwork;

public class WifiConnectorFactory {
    public static final String TAG = "WifiConnectorFactory";

    public static WifiConnector createWifiConnector(Context context, WifiNetwork network) {
        if (network.isOrangeHotspotWithOWA()) {
            return new WisprWifiConnector(context, network);
        } else {
            return new SimpleWifiConnector(context, network);
        }
    }
}
