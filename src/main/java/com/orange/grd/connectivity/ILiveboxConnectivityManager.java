package com.orange.grd.connectivity;

import com.orange.grd.connectivity.impl.ILiveboxRemoteDetectionListener;
import com.orange.grd.connectivity.impl.wifinetworkmanager.NetworkType;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;

import java.util.Map;
import java.util.Properties;

/**
 * Livebox Connectivity Manager specification
 * Responsible for Livebox management, the user connectivity and livebox detection
 */
public interface ILiveboxConnectivityManager {
	/**
	 * Default timeout of checkInternetAccess(), in milliseconds: 15000 is 15 seconds.
	 */
	int CHECK_INTERNET_ACCESS_DEFAULT_TIMEOUT = 15000;

	/**
	 * No Livebox has been detected or no Livebox is known.
	 */
	String ACTION_GRD_LIVEBOX_LEFT = "com.orange.grd.connectivity.intent.action.liveboxleft";

	/**
	 * The detection is based on the same Livebox as previously
	 */
	String ACTION_GRD_LIVEBOX_DETECTION_UNCHANGED = "com.orange.grd.connectivity.intent.information.liveboxunchanged";

	/**
	 * A new Livebox has been detected
	 */
	String ACTION_GRD_LIVEBOX_DETECTION = "com.orange.grd.connectivity.intent.action.liveboxdetection";
	/**
	 * Extra key sent with ACTION_GRD_LIVEBOX_DETECTION. Action strings here mix ".intent.action."
	 * and ".intent.information." prefixes, so receivers must use these constants instead of
	 * rebuilding the strings.
	 */
	String ACTION_GRD_LIVEBOX_DETECTION_CAUSE_EXTRA = "isManualDisconnection";

	/**
	 * The Livebox has been recreated
	 */
	String ACTION_GRD_LIVEBOX_RECREATED = "com.orange.grd.connectivity.intent.information.recreated";

	/**
	 * Connectivity type has changed
	 */
	String ACTION_GRD_CONNECTIVITY_CHANGED = "com.orange.grd.connectivity.intent.action.connectivitychanged";
	/**
	 * Connectivity type attribute
	 */
	String ACTION_GRD_CONNECTIVITY_CHANGED_EXTRA = "ConnectivityType";

	/**
	 * Check internet access
	 * Use ACTION_GRD_CHECK_INTERNET_ACCESS_EXTRA to get the result of this local broadcast
	 */
	String ACTION_GRD_CHECK_INTERNET_ACCESS = "com.orange.grd.connectivity.intent.action.checkinternet";
	/**
	 * "Boolean" extra attribute for the result of ACTION_GRD_CHECK_INTERNET_ACCESS (true if internet access is available)
	 */
	String ACTION_GRD_CHECK_INTERNET_ACCESS_EXTRA = "InternetAccessResult";

	/**
	 * Livebox connectivity change event
	 */
	String ACTION_GRD_LOCAL_LIVEBOX_AVAILABLE = "com.orange.grd.connectivity.intent.action.localliveboxavailable";
	/**
	 * Extra key declared with ACTION_GRD_LOCAL_LIVEBOX_AVAILABLE.
	 */
	String ACTION_GRD_LIVEBOX_DETECTION_STATE_EXTRA = "DetectionState";

	/**
	 * Detection failed
	 */
	String ACTION_GRD_LIVEBOX_DETECTION_FAILED = "com.orange.grd.connectivity.intent.information.detectionfailed";
	/**
	 * Extra key declared with ACTION_GRD_LIVEBOX_DETECTION_FAILED.
	 */
	String ACTION_GRD_LIVEBOX_DETECTION_FAILED_EXTRA = "detectionType";

	/**
	 * Start the Livebox connectivity manager
	 */
	void start(Map<ILivebox.LiveboxType, Boolean> typeMap);

	/**
	 * Stop the Livebox connectivity manager
	 */
	void stop();

	/**
	 * Get the current Livebox (the detected Livebox or the stored Livebox according to the connectivity type)
	 *
	 * @return the current Livebox
	 */
	ILivebox getLivebox();

	/**
	 * Get the current Livebox identifier
	 *
	 * @return the current Livebox identifier
	 */
	String getLiveboxId();

	/**
	 * Change the current Livebox identifier (for authentication tests)
	 *
	 * @param liveboxId the Livebox Id to be set
	 */
	void setLiveboxId(String liveboxId);

	/**
	 * Get the current Livebox access type (NONE, LOCAL or REMOTE) depending on detected or known Livebox
	 *
	 * @return the current Livebox access type
	 */
	AccessType getLiveboxAccessType();

	/**
	 * Test if the current Livebox is the specified one or not
	 *
	 * @param liveboxId the Livebox Id to be tested
	 * @return true if the Livebox Ids are the same
	 */
	boolean isCurrentLivebox(String liveboxId);

	/**
	 * Force the internet access check and send an ACTION_GRD_CHECK_INTERNET_ACCESS intent once checked
	 *
	 * Default value of the timeout set to {@link ILiveboxConnectivityManager#CHECK_INTERNET_ACCESS_DEFAULT_TIMEOUT}
	 */
	void checkInternetAccess();

	/**
	 * Force the internet access check and send an ACTION_GRD_CHECK_INTERNET_ACCESS intent once checked
	 * and with a connection timeout as parameter
	 *
	 * @param connectionTimeoutInMs an amount of time after which we give up trying to connect to an url (internet access)
	 */
	void checkInternetAccess(int connectionTimeoutInMs);

	/**
	 * Launch the local detection manually
	 */
	void startLocalDetection(boolean emptyCache);

	/**
	 * Is the detection ongoing
	 *
	 * @return true if the detection is running
	 */
	boolean isDetectionInProgress();

	/**
	 * Disconnect the current Livebox
	 */
	void disconnectCurrentLivebox();

	/**
	 * Connect to regular Wifi network
	 * @param networkType type of authentication required to connect to the Wifi network
	 * @param ssid the SSID we want to connect to
	 * @param key the PWD of the Wifi network we want to connect to
	 */
	void connect(NetworkType networkType, String ssid, String key);

	/**
	 * Connect to the locally detected Livebox
	 */
	void connectToLocalLivebox();

	/**
	 * Connect to a remote Livebox
	 */

	void connectToRemoteLivebox(String userName, String password, Properties properties, ILiveboxRemoteDetectionListener liveboxDetectionListener);

	/**
	 * This can also be forced through setNearToLivebox, so a true result need not come from
	 * detection.
	 */
	boolean isNearToLivebox();

	/**
	 * Acknowledge the "livebox changed" event (call it back as soon as you no longer need it)
	 */
	void resetLiveboxChangedFlag();

	/**
	 * Get information whether user is connected on WiFi or mobile
	 *
	 * @return User connectivity type
	 */
	ConnectivityType getConnectivityType();

	/**
	 * Ask the connectivity manager to change the connectivity type to the given value
	 *
	 * @param type the desired connectivity type
	 */
	void switchConnectivityType(ConnectivityType type);

	/**
	 * <p>Toggle the mobile data connection.</p>
	 *
	 * @param turnDataOn True, to enable the mobile data connection, false to disable.
	 */
	boolean switchMobileData(boolean turnDataOn);

	/**
	 * @return {@code true} if mobile data can be enabled
	 */
	boolean canMobileSwitchToData();

	/**
	 * Force the requests to go through Wifi
	 */
	void forceRequestsThroughWifi();

	/**
	 * Stop forcing the requests through Wifi
	 */
	void stopForceRequestsThroughWifi();

	/**
	 * Allows to set the near to livebox flag manually
	 */
	void setNearToLivebox(boolean isNearToLivebox);

	void initBand(String band);

	/** The Wi-Fi band set by initBand, as text. */
	String getBand();

	/** True once detection has been started at least once. */
	boolean isLiveboxDetectionInitialised();

	/** Forget the listener given to connectToRemoteLivebox. */
	void unsetRemoteDetectionListener();

	/**
	 * Three values rather than a boolean: callers must handle MAYBE separately from YES and NO.
	 */
	enum Is5ghzSupported{
		YES,
		MAYBE,
		NO
	}
	/**
	 * Wifi enable status getter
	 */
	boolean isWifiEnabled();
	boolean hasSimCard();

	/**
	 * getter for the home Wifi ssid
	 */
	String getSsid();

	/**
	 * setter for the home Wifi ssid
	 */
	void setSsid(String ssid);

	/**
	 * getter for the home Wifi bssid
	 */
	String getBssid();

	/**
	 * This is separate from getLiveboxId, which follows the current box. According to getLivebox,
	 * the current box may be a stored one rather than the detected one.
	 */
	String getDetectedLocalLiveboxId();

	boolean hasDetectedBoxOn(AccessType AccessType);

	/**
	 * Element that indicate that a livebox has changed
	 * @return true, if the box has changed
	 */
	boolean hasLiveboxChanged();

	/**
	 * indicate that the livebox has left
	 * @return true, if the box has left
	 */
	boolean hasLiveboxLeft();

	/**
	 * Get a Livebox ID for the given token
	 * @param token elements for the Liveboxid computation
	 * @return the liveboxid
	 */
	String getLiveboxId(String token);

	/**
	 * Get the pairing network name, typically the SSID we want to keep
	 */
	public String getWifiSsid();

	/**
	 * Get the pairing network name, typically the BSSID we want to keep
	 */
	public String getWifiBssid();

	/**
	 * Returns the three-valued Is5ghzSupported, so a MAYBE answer has to be handled.
	 */
	Is5ghzSupported is5ghzSupported();

}
