package com.orange.grd.connectivity.impl;

/**
 * Package-private, so only classes in this package can implement or call it.
 */
interface WifiStateListener {

    // Called upon disconnection event from Wifi
    void onWifiDisconnection();

    // Called upon connection event to Wifi
    void onWifiConnected(String ssid, String macAddress);

    //Called on switch off event from user
    void onWifiSwitchedOff();
}
