package com.orange.orangeconnect.lib.connection;

import com.orange.orangeconnect.lib.authentication.Authentication;
import com.orange.orangeconnect.lib.authentication.ResultDetail;
import com.orange.orangeconnect.lib.connection.monitoring.NetworkState;
import com.orange.orangeconnect.lib.device.Device;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstract class to manipulate and maintain a list of Android network and Orange_objects networks.<br/>
 * An activation process is also used to handle required conditions to be met in order to use networks.
 */
public abstract class NetworkManager {

	/** The Device object */
	protected Device _device;
	/** Currently notified view */
	protected Set<INetworkManagerClient> _networkManagerClientSet = new HashSet<>();
	/** <code>true</code> when the compatibility process is over and when networks can be scanned */
	protected boolean _isReady = false;

	/** Used to update connection/disconnection process UI in activity bar when it's on foreground */
	private boolean mIsApplicationOnForeground = false;

	/**
	 * The basic constructor of NetworkManager
	 */
	public NetworkManager() {
	}

	public boolean isReady() {
		return _isReady;
	}

	/**
	 * Set the client view
	 * 
	 * @param client
	 *            the client view
	 */
	public void registerClient(INetworkManagerClient client) {
		// Stored in a HashSet, so registering the same client twice still notifies it only once.
		_networkManagerClientSet.add(client);
	}

	/**
	 * Unset the Client
	 */
	public void unregisterClient(INetworkManagerClient client) {
		// Removing a client that was never registered has no effect.
		_networkManagerClientSet.remove(client);
	}

	/**
	 * Return true if the application's activity list is not empty
	 * 
	 * @return true if the application's activity list is not empty
	 */
	protected boolean isApplicationOnForeground() {
		// Returns the flag last passed to setApplicationOnForeground, and false until it is first
		// called.
		return mIsApplicationOnForeground;
	}

	public void setApplicationOnForeground(boolean foreground) {
		this.mIsApplicationOnForeground = foreground;
	}

	/**
	 * Starts evaluation of new networks availability.
	 */
	public abstract void updateNetworkStatus(NetworkState newState);

	public abstract Network getActiveNetwork();

	/**
	 * Called when new networks are available to notify view for it
	 */
	public void notifyNetworksAdded(Collection<Network> networks) {
		// Every notify method iterates the live HashSet. A client that registers or unregisters
		// from inside the callback makes the iteration throw ConcurrentModificationException.
		for (INetworkManagerClient clientView : _networkManagerClientSet) {
			clientView.networksAdded(networks);
		}
	}

	/**
	 * Called when networks are unavailable to notify view for it
	 */
	public void notifyNetworksRemoved(Collection<Network> networks) {
		for (INetworkManagerClient clientView : _networkManagerClientSet) {
			clientView.networksRemoved(networks);
		}
	}

	/**
	 * Called when network properties have changed to notify view for it
	 */
	public void notifyNetworkPropertiesChanged() {
		for (INetworkManagerClient clientView : _networkManagerClientSet) {
			clientView.networkPropertiesChanged();
		}
	}

	/**
	 * Called when the connection process is finished to display connection result
	 */
	public void notifyConnectCompleted(INetworkInfo networkInfo, ConnectionResult result, ResultDetail resultDetail) {
		for (INetworkManagerClient clientView : _networkManagerClientSet) {
			clientView.onConnectCompleted(networkInfo, result, resultDetail);
		}
	}

	/**
	 * Every registered client receives the same listener. With no client registered, no
	 * confirmation is ever requested.
	 */
	public void askForLogonConfirmation(INetworkInfo networkInfo, Authentication.Type type, IConfirmationListener listener) {
		for (INetworkManagerClient clientView : _networkManagerClientSet) {
			clientView.onLogonConfirmationRequired(networkInfo, type, listener);
		}
	}

	public void notifyWifiManagerReady() {
		for (INetworkManagerClient clientView : _networkManagerClientSet) {
			clientView.onWifiManagerReady();
		}
	}

	public void notifyMobileManagerReady() {
		for (INetworkManagerClient clientView : _networkManagerClientSet) {
			clientView.onMobileManagerReady();
		}
	}

	public void notifyDisconnectCompleted() {
		for (INetworkManagerClient clientView : _networkManagerClientSet) {
			clientView.onDisconnectCompleted();
		}
	}

	public void notifyMobileSIMCardChanged(String oldSubscriberId, String newSubscriberId) {
		for (INetworkManagerClient clientView : _networkManagerClientSet) {
			clientView.onMobileSIMCardChanged(oldSubscriberId, newSubscriberId);
		}
	}

	public void notifyWifiNetworkKnownWhenWifiOff() {
		for (INetworkManagerClient clientView : _networkManagerClientSet) {
			clientView.onWifiNetworkKnownWhenWifiOff();
		}
	}
}
