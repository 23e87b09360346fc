/*
 * Drives a hotspot connection in two stages: connect enables the stored OS network configuration,
 * and when the base connector later reports the wanted SSID as connected, a portal logon is
 * started through a fresh authenticator instance. Logon outcomes reach onAuthenticationComplete,
 * either posted here when logon cannot start or delivered through the client interface this class
 * registers on the authenticator. That method drops the OS Wi-Fi link for failure results and
 * reports the result to the network. Disconnect runs a portal logout, and its completion drops the
 * OS link. mAuthenticator holds the current authenticator and is cleared when a logon or logout
 * completes.
 */
package com.orange.orangeconnect.lib.connection.wifi.connectors;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.orange.orangeconnect.lib.authentication.Authentication;
import com.orange.orangeconnect.lib.authentication.AuthenticationManager;
import com.orange.orangeconnect.lib.authentication.IAuthenticatorClient;
import com.orange.orangeconnect.lib.authentication.ResultDetail;
import com.orange.orangeconnect.lib.connection.ConnectionResult;
import com.orange.orangeconnect.lib.connection.IConfirmationListener;
import com.orange.orangeconnect.lib.connection.wifi.WifiNetwork;
import com.orange.orangeconnect.lib.connection.wifi.WifiNetwork.WifiConnectionState;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * Manages connection to a Hotspot Wifi network using a WISPr portal.
 */
public class WisprWifiConnector extends WifiConnector implements IAuthenticatorClient {
	public static final String TAG = "WisprWifiConnector";

	/**
	 * Pairing timeout in milliseconds (30 * 1000 = 30 seconds), returned by getConnectionTimeout.
	 */
	private final int WIFI_PAIRING_TIMEOUT = 30 * 1000;
	private Authentication mAuthenticator;
	/**
	 * Set once the connected SSID matches the wanted one; while true, cancelConnection returns
	 * false without delegating to the base class.
	 */
	private boolean mIsPaired = false;
	
	
	public WisprWifiConnector(Context context, WifiNetwork network) {
		super(context, network);
		OLog.v(TAG, "WisprWifiConnector");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void connect() {
		OLog.v(TAG, "connect");
		super.connect();
		
		// Only a network with a stored OS configuration can be enabled; the true argument asks the
		// OS to disable the other configured networks and connect to this one.
		WifiConfiguration wc = _network.getWifiConfiguration();
		if (wc != null) {
			_osWifiManager.enableNetwork(wc.networkId, true);
		} else {
			OLog.e(TAG, "Error: WifiConfiguration is null for given network " + _network.getId());
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void disconnect() {
		OLog.v(TAG, "disconnect");
		super.disconnect();
		// Logout runs after the base disconnect; the OS Wi-Fi link itself is dropped only in
		// onLogoutComplete.
		wisprLogout();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean cancelConnection() {
		//Avoid to stop connection when already paired
		if (mIsPaired) {
			return false;
		} else {
			return super.cancelConnection();
		}
	}
	
	/**
	 * Launches wispr login process.
	 */
	private void wisprLogin() {
		OLog.v(TAG, "wisprLogin");
		_network.onConnectionProgress(WifiConnectionState.PORTAL_AUTHENTICATING);
		mAuthenticator = AuthenticationManager.getInstance().getNewAuthenticationInstance();
		
		if (mAuthenticator != null) {
			mAuthenticator.setAuthenticationClient(this);
			// A false return means logon could not start, so the failure is reported at once with
			// the selected authentication type and the authenticator's error.
			if (!mAuthenticator.logonAsync()) {
				sendAuthenticationResult(ConnectionResult.HOTSPOT_AUTH_KO, 
						new ResultDetail(
								AuthenticationManager.getInstance().getSelectedAuthenticationType(), 
								mAuthenticator.getAuthenticationError()));
			}
		} else {
			// With no authenticator instance, the result is INCOMPATIBLE_OFFER_ERROR, which also
			// drops the OS link.
			sendAuthenticationResult(ConnectionResult.INCOMPATIBLE_OFFER_ERROR, null);
		}
	}
	
	/**
	 * Launches wispr logout process.
	 */
	private void wisprLogout() {
		OLog.v(TAG, "wisprLogout");
		
		mAuthenticator = AuthenticationManager.getInstance().getNewAuthenticationInstance();
		
		if (mAuthenticator != null) {
			mAuthenticator.setAuthenticationClient(this);
			if (mAuthenticator.logoutAsync()) {
				return;
			}
		}
		
		// Reached when there is no authenticator or logout fails to start; completion is still
		// posted so the OS Wi-Fi disconnect happens either way.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				onLogoutComplete();
			}
		});
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getConnectionTimeout() {
		return WIFI_PAIRING_TIMEOUT;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void processConnectedResult(String ssid) {
		// While connecting, a matching SSID starts the portal logon, and any other SSID means the
		// OS joined another network: wanted "A" but connected "B" ends with
		// WIFI_UNEXPECTED_PAIRING.
		if (isConnecting()) { //connecting
			_network.onConnectionProgress(WifiConnectionState.NETWORK_CONNECTED);
			if (_network.getSsid().compareTo(ssid) == 0) {
				mIsPaired = true;
				wisprLogin();
			} else {
				OLog.d(TAG, "processConnectedResult() - ERROR - Wanted: " + _network.getSsid() + " / Connected: " + ssid);
				_network.onConnectCompleted(ConnectionResult.WIFI_UNEXPECTED_PAIRING, null);
			}
		} else if (isDisconnecting()){ //disconnecting
			if (_network.getSsid().compareTo(ssid) == 0) {
				OLog.e(TAG, "newstate CONNECTED during a disconnect action. this case should not happen !");
			} else {
				OLog.w(TAG, "newstate CONNECTED during a disconnect action. Manual connection using the OS ?");
				// A different SSID coming up during a disconnect still counts as the wanted
				// network being gone.
				_network.onDisconnectCompleted();
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void processDisconnectedResult() {
		if (isConnecting()) {
			// Losing the link while connecting is a pairing error; while disconnecting it
			// completes the disconnect.
			_network.onConnectCompleted(ConnectionResult.WIFI_PAIRING_ERROR, null);
		} else if (isDisconnecting()){
			_network.onConnectionProgress(WifiConnectionState.NETWORK_DISCONNECTED);
			_network.onDisconnectCompleted();
		}
	}
	
	
	/**
	 * Sends results to the callback through the connector's handler.
	 */
	private void sendAuthenticationResult(ConnectionResult result, ResultDetail detail) {
		final ResultDetail fDetail = detail;
		final ConnectionResult fResult = result;

		// Posting defers onAuthenticationComplete until after wisprLogin returns and runs it on
		// the handler's thread.
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				onAuthenticationComplete(fResult, fDetail);
			}
		});
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAuthenticationComplete(ConnectionResult result, ResultDetail detail) {
		mAuthenticator = null;
		// The three failure results listed drop the OS Wi-Fi link; any other result leaves it up.
		// Progress and the final result are reported in every case.
		switch (result) {
		case INCOMPATIBLE_OFFER_ERROR:
		case HOTSPOT_AUTH_KO:
		case HOTSPOT_AUTH_TIMEOUT:
			_osWifiManager.disconnect();
			break;
		}
		_network.onConnectionProgress(WifiConnectionState.PORTAL_AUTHENTICATION_COMPLETED);
		_network.onConnectCompleted(result, detail); //report end of the awaiting connection
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void isLogonConfirmed(Authentication.Type authType,final IConfirmationListener listener) {
		// Forwards the confirmation request and its listener to the network, which answers through
		// that listener.
		_network.getLogonConfirmation(authType, listener);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLogoutComplete() {
		// logout done !
		mAuthenticator = null;
		_osWifiManager.disconnect();
	}
}
