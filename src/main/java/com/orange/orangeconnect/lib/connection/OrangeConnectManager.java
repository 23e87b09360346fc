package com.orange.orangeconnect.lib.connection;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.orange.orangeconnect.lib.connection.exceptions.AutomaticConnectionModeNotSetException;
import com.orange.orangeconnect.lib.connection.mobile.MobileDataStatus;
import com.orange.orangeconnect.lib.connection.monitoring.INetworkStatusMonitorListener;
import com.orange.orangeconnect.lib.connection.monitoring.NetworkState;
import com.orange.orangeconnect.lib.connection.monitoring.NetworkStatusMonitor;
import com.orange.orangeconnect.lib.connection.wifi.WifiNetwork;
import com.orange.orangeconnect.lib.utilities.NetworkTools;
import com.orange.orangeconnect.lib.utilities.WifiTools;
import com.orange.orangeconnect.loggerlib.OLog;

/**
 * The Orange Connect manager, that serves as an entry point to the library.
 */
public final class OrangeConnectManager {
	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	// Members
	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Tag for logging purposes
	 */
	static final String TAG = "OrangeConnectManager";

	/**
	 * The singleton of the instance
	 */
	private static OrangeConnectManager sInstance = null;

	/**
	 * The service activity
	 */
	private NetworkService mService = null;

	/**
	 * The current number of foreground activities.<br/>
	 * If 0, there is no activity in foreground in the application's context.
	 */
	private int mActivityCount = 0;

	/** The Network monitor to instantiate */
	private final NetworkStatusMonitor mNetworkStatusMonitor;

	/**
	 * The current network the library has decided to be connected to
	 */
	private Network mCurrentNetwork;

	/** The application context */
	private final Context mContext;

	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	// Initialization
	// /////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Private constructor.
	 */
	private OrangeConnectManager(Application application) {
		// Only the application-wide context is kept, so the singleton never holds an Activity.
		mContext = application.getApplicationContext();
		mNetworkStatusMonitor = new NetworkStatusMonitor(mContext);
	}

	/**
	 * Get an instance of {@link OrangeConnectManager}.<br/>
	 * This should be called in your Application class via Application#onCreate.
	 * 
	 * @param application
	 *            an instance of the Application
	 * @return an instance of {@link OrangeConnectManager}
	 */
	public static OrangeConnectManager createInstance(Application application) {
		// Rejected here because the constructor dereferences the application.
		if (application == null) {
			throw new IllegalArgumentException("Cannot create connection manager (null parameter)");
		}

		// Each call replaces the singleton. The previous instance's service, current network and
		// activity count are not carried over.
		sInstance = new OrangeConnectManager(application);
		return sInstance;
	}

	/**
	 * Get an instance of {@link OrangeConnectManager}.<br/>
	 * This requires {@link #createInstance(Application)} to have been called first.
	 * 
	 * @return an instance of {@link OrangeConnectManager}
	 */
	public static OrangeConnectManager getInstance() {
		// Callers must go through createInstance first, otherwise this throws.
		if (sInstance == null) {
			throw new IllegalStateException("Connection manager has not been created (OrangeConnectManager singleton is null)");
		}
		return sInstance;
	}

	/**
	 * Get the context associated with the OrangeConnectManager
	 * @return The context used by the OrangeConnectManager
	 */
	public Context getContext() {
		return mContext;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	// Getters and Setters
	// /////////////////////////////////////////////////////////////////////////////////////////////////////

	/** Indicates whether the application is currently on the foreground */
	public boolean isOnForeground() {
		return mActivityCount > 0;
	}

	/**
	 * Tell whether the Network evaluation is available
	 * 
	 * @return whether the service is currently running
	 */
	public boolean isNetworksEvaluationAvailable() {
		// mService stays null until setActiveService is called. The methods below either return
		// null or a fallback, or do nothing, until then.
		return this.mService != null;
	}

	/**
	 * Retrieves the network that is currently considered as the default for establishing connection.
	 * @return The network that is currently considered as the default for establishing connection (if any), <code>null</code> otherwise.
	 */
	public Network getCurrentNetwork() {
		return mCurrentNetwork;
	}

	/**
	 * Sets the network that is currently considered as the default for establishing connection.
	 * @param currentNetwork - the default network to be set
	 */
	void setCurrentNetwork(Network currentNetwork) {
		mCurrentNetwork = currentNetwork;
	}

	/**
	 * Retrieve the alternative known network information.<br/>
	 * This is used when connection to known networks is enabled and no new compatible network has been evaluated.
	 * 
	 * @return The network info related to the alternative know network information, <code>null</code> otherwise or when user is unauthenticated or the authentication type is not accepted.
	 */
	public INetworkInfo getAlternativeNetwork() {
		if (this.mService == null) {
			return null;
		}
		return this.mService.getAlternativeNetwork();
	}

	/**
	 * Retrieves mobile data status.<br>
	 * @return The last mobile data status that has been evaluated if the compatibility process has finished successfully [Mobile Data status], <code>null</code> otherwise.
	 */
	public MobileDataStatus getMobileStatus() {
		if (mService != null) {
			return mService.getMobileStatus();
		} else {
			return null;
		}
	}

	/**
	 * Check if the wireless adapter is activated or not.
	 * @return <code>true</code> if the wireless adapter is enabled, <code>false</code> otherwise
	 */
	public boolean isWifiEnabled() {
		if (mService != null) {
			return mService.isWifiEnabled();
		} else {
			// Without a service, the Wi-Fi state is read directly through WifiTools.
			return WifiTools.isWifiEnabled(mContext, false);
		}
	}

	/**
	 * Set the wireless adapter to the given state.
	 * @param enabled defines the state of the wireless adapter<br>
	 *        <code>true</code> to enable the wireless adapter, <code>false</code> to disable it
	 * @param forceUseConfirmation - if <code>true</code>, a confirmation dialog is always displayed
	 */
	public void setWifiEnabled(boolean enabled, boolean forceUseConfirmation) {
		if (mService != null) {
			// Ignored without a service, with no error reported to the caller.
			mService.setWifiEnabled(enabled, forceUseConfirmation);
		}
	}

	/**
	 * Invite the Android framework to refresh the list of scanned Wifi networks.
	 */
	public void refreshWifiNetworks() {
		if (mService != null) {
			mService.refreshWifiNetworks();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	// Service
	// /////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Disable / enable the Wifi automatic management application override.<br>
	 * Public only for dev, QA and test purposes.<br/>
	 * OrangeConnect should know better than client app his status about the override of the automatic management.
	 * 
	 * @param disable
	 *            whether the override of the automatic management should be disabled or not
	 * @param context
	 *            the calling context
	 */
	public void disableAutomaticWifiManagementApplicationOverride(final boolean disable, final Class<?> context) {
		if (mService != null) {
			mService.disableAutomaticWifiManagementApplicationOverride(disable, context);
		}
	}

	/**
	 * Set the mService.
	 * 
	 * @param service
	 *            the mService as a {@link NetworkService}
	 */
	void setActiveService(NetworkService service) {
		// service must not be null, because the next line dereferences it. The current foreground
		// state is pushed so that a service set after activities have started still sees it.
		this.mService = service;
		this.mService.setApplicationOnForeground(isOnForeground());
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	// Shared preference
	// /////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Check if the automatic connection to compatible networks is defined or not (set by user or not).<br/>
	 * 
	 * @return <code>true</code> if the configuration of automatic connection mode has been already set, <code>false</code> otherwise.
	 */
	public boolean isAutomaticConnectionModeDefined() {
		return NetworkService.getServicePreferences().isAutomaticConnectionModeDefined(mContext);
	}

	/**
	 * Check if the <b>automatic connection</b> to compatible networks is enabled or not (set by user or not).
	 * 
	 * @return <code>true</code> if automatic connection mode has been enabled by user, <code>false</code> otherwise.
	 * @throws AutomaticConnectionModeNotSetException if the status of automatic connection mode is not defined
	 */
	public boolean isAutomaticConnectionModeEnabled() throws AutomaticConnectionModeNotSetException {
		return NetworkService.getServicePreferences().isAutomaticConnectionModeEnabled(mContext);
	}

	/**
	 * Check if the configuration the <b>automatic connection</b> to compatible networks has been set and is enabled or not.
	 * 
	 * @return <code>true</code> if the configuration of automatic connection mode has been set and is enabled, <code>false</code> otherwise.
	 */
	public boolean isAutomaticConnectionModeSetAndEnabled() {
		return NetworkService.getServicePreferences().isAutomaticConnectionModeSetAndEnabled(mContext);
	}

	/**
	 * Set or reset the <b>automatic connection</b> to compatible networks.
	 * 
	 * @param enabled
	 *            the automatic connection status to set
	 * @return true if the automatic connection mode value has changed
	 */
	public boolean setAutomaticConnectionMode(boolean enabled) {
		OLog.v(TAG, "setAutomaticConnectionMode() - Enabled: " + enabled);

		// The preference is always written. The service is told only when the value changed or was
		// defined for the first time.
		boolean changed = NetworkService.getServicePreferences().setAutomaticConnectionMode(mContext, enabled);
		if (changed && mService != null) {
			mService.setAutomaticConnectionMode(enabled);
		}
		return changed;
	}

	public void resetAutomaticConnectionMode() {
		NetworkService.getServicePreferences().resetAutomaticConnectionMode(mContext);
		if (mService != null) {
			// The service is told false on every reset, even if the mode was already undefined.
			mService.setAutomaticConnectionMode(false);
		}
	}

	public boolean hasSimChanged() {
		return NetworkService.getServicePreferences().hasSimChanged(mContext);
	}

	public void resetSimChangedIndicator() {
		NetworkService.getServicePreferences().setSimChangedIndicator(mContext, false);
	}

	/**
	 * Update the SIM identifier if the SIM has changed.
	 *
	 * @return true SIM has changed
	 */
	public boolean updateSimIdentifier() {
		// Three cases: no SIM stores null; a SIM that is present but unavailable keeps the old
		// identifier, so no change is reported; otherwise the current identifier is read.
		String oldSIMidentifier = NetworkService.getServicePreferences().getLastImsi(mContext);

		String newSIMidentifier;
		if (!NetworkTools.isSimCardPresent(mContext)) {
			newSIMidentifier = null;
		} else if (NetworkTools.isSimCardAvailable(mContext)) {
			newSIMidentifier = NetworkTools.getSimIdentifier(mContext);
		} else {
			newSIMidentifier = oldSIMidentifier;
		}

		// TextUtils.equals treats two nulls as equal, so a device without a SIM reports a change
		// only once. The KEY_SIM_CHANGED indicator is not touched here.
		if (!TextUtils.equals(newSIMidentifier, oldSIMidentifier)) {
			NetworkService.getServicePreferences().setLastImsi(mContext, newSIMidentifier);
			return true;
		}
		return false;
	}

	public String getIMSI(Context context) {
		// Uses the given context, not mContext.
		return NetworkTools.getSimIdentifier(context);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////
	// SDK API for external applications
	// /////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Instantiates a Wi-Fi network.
	 *
	 * @param ssid    - the SSID of the Wi-Fi network. Should be enclosed in double quotation marks (e.g. "“My Network”“) for ASCII SSIDs. For non-ASCII SSIDs, use the hexadecimal string for the SSID
	 * @param bssid   - the special name “any” or the group id (start with “30:0A”) or the BSSID access point
	 * @param pwd     - the Wi-Fi password. Should be enclosed in double quotation marks (e.g. "“My Password”“) for ASCII passwords. For non-ASCII passwords, use the hexadecimal string for the password
	 * @param secType - indicates which type of security is used by the Wi-Fi network
	 * @return A WifiNetwork instance associated to the specified parameters
	 */
	public WifiNetwork getNewWifiNetworkInstance(final String ssid, final String bssid,
	                                             final String pwd, final int secType, final boolean fromGroupId) {
		if (mService != null) {
			// Without a service, the network is built with a null WifiManager.
			return new WifiNetwork(mService.getWifiManager(), ssid, bssid, pwd, secType, fromGroupId);
		} else {
			return new WifiNetwork(null, ssid, bssid, pwd, secType, fromGroupId);
		}
	}

	/**
	 * Determines the Wi-Fi sub bearer type of the Wi-Fi network of which network characteristics are passed as parameters.
	 *
	 * @param ssid        - the SSID of the Wi-Fi network. Should be enclosed in double quotation marks (e.g. "“My Network”“) for ASCII SSIDs. For non-ASCII SSIDs, use the hexadecimal string for the SSID
	 * @param bssid       - the special name “any” or the group id (start with “30:0A”) or the BSSID access point
	 * @param securityType - indicates which type of security is used by the Wi-Fi network
	 * @return the Wi-Fi sub bearer type corresponding to the specified network
	 */
	public SubBearerType determineSubBearerType(final String ssid, final String bssid, final SecurityType securityType) {
		if (mService != null) {
			return WifiNetwork.determineSubBearerType(mService.getWifiManager(), ssid, bssid, securityType);
		} else {
			// Returns null, not SubBearerType.UNKNOWN, when no service is set.
			return null;
		}
	}

	/**
	 * Check whether current connection is Orange Fr.<br>
	 * <br>
	 * <b>WARNING</b><br>
	 * This should only be used when wanting to know connection to Orange F., not connection to others.<br>
	 * Authentication to Orange services may be required in order to know benefits such as F.U.P, Orange wifi or Neuflix.
	 * <hr/>
	 * 
	 * @return <code>true</code> if user is an Orange FR customer, <code>false</code> otherwise.
	 */
	public boolean isOrangeFranceMobileCustomer() {
		return NetworkTools.isOrangeFranceCustomer(mContext);
	}

	/**
	 * Check whether current connection is an Orange network.<br>
	 * <br>
	 * <b>WARNING</b><br>
	 * This should only be used when wanting to know connection to Orange, not connection to others.<br>
	 * Authentication to Orange services may be required in order to know benefits such as F.U.P, Orange wifi or Neuflix.
	 * <hr/>
	 * 
	 * @return <code>true</code> if user is an Orange customer or if network is Orange wifi, <code>false</code> otherwise.
	 */
	public boolean isOrangeMobileCustomer() {
		return NetworkTools.isOrangeCustomer(mContext);
	}

	/**
	 * Check if the device is in roaming or not.
	 * @return <code>true</code> if the device in in roaming, <code>false</code> otherwise.
	 */
	public boolean isRoaming() {
		return NetworkTools.isRoaming(mContext);
	}

	/**
	 * Get the state of the network (gateway)<br/>
	 * Be aware the Network State listeners should be registered to this class.
	 * 
	 * @return the state of the network
	 */
	public NetworkState getConnectivityState() {
		// Returns the last cached state without starting a new test. Use
		// forceConnectivityStateUpdate to refresh it.
		return mNetworkStatusMonitor.getLastState();
	}

	/**
	 * Force the update of the internet status.<br/>
	 * It is is typically called after a {@link OrangeConnectManager#onActivityStarted()} or when the application lose internet, is updated or if the DNA has been opened and closed.<br/>
	 * <code>INetworkStateListener#networkStateChanged</code> will be called with the new value of the network state, if the state has changed and no test is actually running.
	 */
	public void forceConnectivityStateUpdate() {
		mNetworkStatusMonitor.forceUpdate();
	}

	/**
	 * Register an object implementing the <code>INetworkStatusMonitorListener</code> interface that will be notified of network status change.<br/>
	 * <br/>
	 *
	 * @param listener
	 *            the class to be notified
	 */
	public void subscribeToConnectivityChangeNotification(final INetworkStatusMonitorListener listener) {
		mNetworkStatusMonitor.registerListener(listener);
	}

	/**
	 * This is used to stop receiving connectivity events.<br/>
	 *
	 * @param listener
	 *            the class to unregister from the notification list
	 */
	public void unsubscribeFromConnectivityChangeNotification(final INetworkStatusMonitorListener listener) {
		mNetworkStatusMonitor.unregisterListener(listener);
	}

	/**
	 * Indicate that an activity is active in the application. It increases the counter of foreground activity.
	 */
	public void onActivityStarted() {
		// Checked before the increment, so only the 0 to 1 transition notifies the service.
		if (mActivityCount == 0 && this.mService != null) {
			this.mService.setApplicationOnForeground(true);
		}
		mActivityCount++;
	}

	/**
	 * Indicate that an activity is no longer active in the application. It decreases the counter of foreground activity.
	 */
	public void onActivityStopped() {
		// Guards against going below zero when stops outnumber starts.
		if (mActivityCount > 0) {
			mActivityCount--;
		}
		// Notifies on every stop that leaves the count at 0, including extra unbalanced stops.
		if (mActivityCount == 0 && this.mService != null) {
			this.mService.setApplicationOnForeground(false);
		}
	}
}
