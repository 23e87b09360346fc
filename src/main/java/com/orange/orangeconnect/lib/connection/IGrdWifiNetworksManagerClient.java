/*
 * Listener notified of network list changes and of each connect attempt's result.
 */
package com.orange.orangeconnect.lib.connection;

public interface IGrdWifiNetworksManagerClient {
	
	public void onNetworkListChanged();
	public void onConnectCompleted(INetworkInfo aNetwork, ConnectionResult aNetworkResult);
}
