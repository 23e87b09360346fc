/*
 * Completes a Wi-Fi connect or disconnect for networks that need no extra steps after the OS joins
 * them. connect and disconnect first let the base class set the direction, start the timeout and
 * register receivers, then call the OS. The two process callbacks turn the base class's connected
 * or disconnected outcome into progress and completion calls on the WifiNetwork.
 */
package com.orange.orangeconnect.lib.connection.wifi.connectors;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.os.Message;

import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.connection.wifi.WifiNetwork;
import com.orange.orangeconnect.loggerlib.OLog;

public class SimpleWifiConnector extends WifiConnector {
    private static final String TAG = "SimpleWifiConnector";


    public SimpleWifiConnector(Context context, WifiNetwork network) {
        super(context, network);
        OLog.v(TAG, "SimpleWifiConnector");
    }

    /**
     * The base connect runs first so receivers and the CONNECTING state are in place before
     * enableNetwork starts OS broadcasts; passing true asks the OS to disable other networks.
     */
    public void connect() {
        OLog.v(TAG, "connect");
        super.connect();
        WifiConfiguration wifiConfiguration = _network.getWifiConfiguration();
        if (wifiConfiguration != null) {
            _osWifiManager.enableNetwork(wifiConfiguration.networkId, true);
        } else {
            // No completion is sent here; the connect timer started by super.connect later reports
            // WIFI_PAIRING_TIMEOUT.
            OLog.e(TAG, "Error: WifiConfiguration is null for given network " + _network.getId());
        }
    }

    public void disconnect() {
        OLog.v(TAG, "disconnect");
        super.disconnect();
        // When the OS call returns false, a MESSAGE_DISCONNECT_TIMEOUT message makes handleMessage
        // report onDisconnectCompleted on the main looper without waiting for broadcasts.
        if (!_osWifiManager.disconnect()) {
            // disconnect failed, force success
            OLog.v(TAG, "OSWifiManager.disconnect() failed, consider disconnect success");
            Message message = Message.obtain(_handler, MESSAGE_DISCONNECT_TIMEOUT);
            _handler.sendMessage(message);
        }
    }

    /**
     * connectedSSID arrives unquoted from finishPairingProcess and is compared exactly, case
     * included. While connecting, NETWORK_CONNECTED progress is sent before either outcome; while
     * disconnecting, the same SSID only logs and sends nothing.
     */
    protected void processConnectedResult(String connectedSSID){
        // also have to check that the network we successfully connected to is the same as the expected.

        if (isConnecting()) {
            _network.onConnectionProgress(WifiNetwork.WifiConnectionState.NETWORK_CONNECTED);
            if (_network.getSsid().compareTo(connectedSSID) == 0) {
                _network.onConnectCompleted(ConnectionResult.SUCCESS, null);
            } else {
                OLog.w(TAG, "we are CONNECTED to another Wifi network ??");
                _network.onConnectCompleted(ConnectionResult.WIFI_UNEXPECTED_PAIRING, null);
            }
        } else if (isDisconnecting()) {
            if (_network.getSsid().compareTo(connectedSSID) == 0) {
                OLog.e(TAG, "newstate CONNECTED during a disconnect action. this case should not happen !");
            } else {
                OLog.w(TAG, "newstate CONNECTED during a disconnect action. Manual connection using the OS ?");
                _network.onDisconnectCompleted();
            }
        }
    }

    /**
     * Reached once retries run out; with state NONE nothing is reported.
     */
    protected void processDisconnectedResult(){
        if (isConnecting()) {
            _network.onConnectCompleted(ConnectionResult.WIFI_PAIRING_ERROR, null);
        } else if (isDisconnecting()) {
            _network.onConnectionProgress(WifiNetwork.WifiConnectionState.NETWORK_DISCONNECTED);
            _network.onDisconnectCompleted();
        }
    }
}
