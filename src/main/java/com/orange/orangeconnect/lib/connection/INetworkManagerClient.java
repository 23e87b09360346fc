/*
 * Callbacks from a network manager to its client. They report networks appearing or disappearing
 * as Network collections, the end of a connect with result and detail, the end of a disconnect,
 * and property changes. They also report Wi-Fi and mobile manager readiness and SIM changes. Logon
 * confirmation requests return nothing, and the answer comes back through the given
 * IConfirmationListener.
 */
package com.orange.orangeconnect.lib.connection;

import com.orange.orangeconnect.lib.authentication.Authentication;
import com.orange.orangeconnect.lib.authentication.ResultDetail;

import java.util.Collection;

public interface INetworkManagerClient {
	
	/**
	 * Called when some new networks are available 
	 * 
	 * @param someNetworks
	 */
	public void networksAdded(Collection<Network> someNetworks);

	/**
	 * Called when some networks are no longer available
	 * 
	 * @param someNetworks
	 */
	public void networksRemoved(Collection<Network> someNetworks);
	
	public void onConnectCompleted(INetworkInfo aNetworkConnected, ConnectionResult aNetworkResult, ResultDetail aResultDetail);
	
	void onLogonConfirmationRequired(INetworkInfo aNetwork, Authentication.Type aType, IConfirmationListener aCallback);

	public void networkPropertiesChanged();

	public void onWifiManagerReady();

	public void onWifiNetworkKnownWhenWifiOff();

	public void onMobileManagerReady();

	public void onMobileSIMCardChanged(String aIccId, String aType);
	
	public void onDisconnectCompleted();
}
