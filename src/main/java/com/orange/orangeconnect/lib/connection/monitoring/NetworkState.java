/*
 * States that NetworkStatusMonitor passes to its listeners after mapping the active connection.
 */
package com.orange.orangeconnect.lib.connection.monitoring;

public enum NetworkState {
    DISCONNECTED,
    CONNECTED_MOBILE,
    CONNECTED_WIFI,
    PAIRED_WIFI_NO_INTERNET
}
