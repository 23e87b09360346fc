package com.orange.wifiorange.lib;

import android.net.wifi.WifiConfiguration;

import com.orange.orangeconnect.lib.connection.IGrdWifiNetworksManagerClient;
import com.orange.orangeconnect.lib.connection.INetworkInfo;
import com.orange.orangeconnect.lib.connection.Network;
import com.orange.orangeconnect.lib.connection.SecurityType;
import com.orange.orangeconnect.lib.connection.SubBearerType;
import com.orange.orangeconnect.lib.connection.wifi.OWifiManager;
import com.orange.orangeconnect.lib.connection.wifi.WifiNetwork;

import java.util.List;

/**
 * WiFi networks managing interface.
 */
public interface IGrdWifiNetworksManager {

    ////// Life cycle management //////

    /**
     * Informs the WiFi networks manager that an activity has been started.
     */
    void onActivityStarted();

    /**
     * Informs the WiFi networks manager that an activity has been stopped.
     */
    void onActivityStopped();

    /**
     * Returns the OS WiFi configuration list.
     *
     * @return list or WiFi configurations
     */
    List<WifiConfiguration> getOSWifiConfigurationList();

    /**
     * Return true if the WiFi adapter is enabled.
     * @return true if the WiFi adapter is enabled
     */
    boolean isWifiEnabled();

    /**
     * Activate / Deactivate wifi.
     *
     * @param activate state if the wifi is activated or not
     * @param notify notification flag
     */
    void setWifiEnabled(boolean activate, boolean notify);

    /**
     * Create a new WiFi network instance.
     *
     * @param SSID            SSID of the new network
     * @param BSSID           BSSID of the new network SSID
     * @param capabilities security capabilities
     * @param strength        RSSI
     * @return the instantiated network descriptor
     */
    WifiNetwork getNewWifiNetworkInstance(String SSID,
                                          String BSSID,
                                          String capabilities,
                                          int strength);

    /**
     * Returns true if connected.
     *
     * @return true if connected
     */
    boolean isConnected();

    /**
     * Disconnect from the given network.
     *
     * @param networkInfo properties of the network to disconnect from
     *
     * @return result of the disconnection
     */
    boolean disconnect(INetworkInfo networkInfo);

    /**
     * Determine the subbearer for the given SSID on the given BSSID.
     *
     * @param SSID                   SSID being connected to
     * @param BSSID                  BSSID being connected to
     * @param defaultAssumedSecurity security mode already known
     * @return subbearer type
     */
    SubBearerType determineSubBearerType(String SSID, String BSSID, SecurityType defaultAssumedSecurity);

    /**
     * Register a client for listening to the networks management changes.
     *
     * @param netManagerClient client to register
     */
    void registerClient(IGrdWifiNetworksManagerClient netManagerClient);

    /**
     * Unregister a formerly registered client.
     *
     * @param netManagerClient client to un-register
     */
    void unregisterClient(IGrdWifiNetworksManagerClient netManagerClient);

    ////// Connection / disconnection requests //////

    /**
     * Start a new connection to the given NetworkInfo.
     *
     * @param networkInfo properties of the network to connect to
     * @param selectedSSID SSID to connect to
     */
    void connect(INetworkInfo networkInfo, String selectedSSID);

    /**
     * Cancel the current connection.
     *
     * @param networkInfo properties of the network being connected to
     *
     * @return true if the connection has been cancelled
     */
    boolean cancelConnection(INetworkInfo networkInfo);

    /**
     * Reconnect to the given network.
     *
     * @param networkInfo properties of the network to reconnect to
     */
    void reconnect(INetworkInfo networkInfo);

    /**
     * Forget the given network.
     *
     * @param networkInfo properties of the network to forget
     */
    void forgetNetwork(INetworkInfo networkInfo);

    ////// Low level //////

    /**
     * Access manager to the WiFi.
     *
     * @return wifiManager
     */
    OWifiManager getWifiManager();

    /**
     * Return the ordered network list.
     *
     * @return ordered network list
     */
    List<Network> getOrderedNetworkList();

    /**
     * Refresh the network status.
     */
    void refreshNetworkStatus();

    /**
     * Start network monitoring.
     */
    void startMonitoring();

    /**
     * Stop network monitoring.
     */
    void stopMonitoring();

    /**
     * Informs the manager whether the application is on foreground.
     */
    void setApplicationOnForeground(boolean applicationOnForeground);
}
