/*
 * Callback pair for NetworkStatusMonitor: one for state changes, one for the loss of any active
 * network.
 */
package com.orange.orangeconnect.lib.connection.monitoring;

public interface INetworkStatusMonitorListener {
    void onNetworkStatusChanged(NetworkState state);

    void onStatusMonitorPotentialNetworkLost();
}
