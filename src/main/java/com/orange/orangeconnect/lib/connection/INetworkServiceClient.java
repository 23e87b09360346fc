/*
 * Service-level client callbacks; unlike INetworkManagerClient, list changes carry no networks,
 * logon confirmation returns a boolean, and externally authenticated hotspots get their own
 * callback.
 */
package com.orange.orangeconnect.lib.connection;

import com.orange.orangeconnect.lib.authentication.Authentication;
import com.orange.orangeconnect.lib.authentication.ResultDetail;

public interface INetworkServiceClient {
	public void onNetworkListChanged();
	
	public void onConnectCompleted(INetworkInfo aNetworkConnected, ConnectionResult aNetworkResult, ResultDetail aResultDetail);
	
	public boolean onLogonConfirmationRequired(INetworkInfo aNetwork, Authentication.Type aType, IConfirmationListener aCallback);
	
	public void onMobileSIMCardChanged(String aPreviousId, String aCurrentId);
	
	public void onHotspotExternalAuthNeeded(INetworkInfo aNetwork);
}
