package com.orange.wifiorange.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.orange.grd.permissionasklib.PermissionUtil;
import com.orange.orangeconnect.lib.connection.SecurityType;
import com.orange.tools.logger.Logger;

import java.util.BitSet;
import java.util.List;

/**
 * Helper class for WiFi management and tools.
 */
public final class WifiTools {
	static final String TAG = "WifiTools"; //$NON-NLS-1$

	/**
	 * Special value that identify an empty string.\n
	 * Returned by convertToQuotedString() and convertFromQuotedString() for empty input.
	 */
	static final String EMPTY_STRING = "";

	/** The delay in millisecond between 2 tries, e.g. in {@link #enableWifi(Context, boolean)}. */
	private static final int DELAY_500_MILLI = 500;
	/** The number of try for the same command. */
	private static final int CONTROL_MAX_NUMBER = 30;
	/**
	 * Shared by all hotspot checks and by makeOrangeHotSpotConfiguration. It can be replaced
	 * through setOrangeHotSpotSSID.
	 */
	private static String sOrangeHotspotSSID = "orange"; //$NON-NLS-1$

	/**
	 * Limit visibility to avoid instantiation.\n
	 * The use of static method should be enforced.
	 */
	private WifiTools() {
	}

	/**
	 * Get WifiInfo object.
	 * @param context the Context ressource.
	 * @return the WifiInfo object use to get information of the current WiFi connexion.
	 */
	public static WifiInfo getWifiInfo(Context context) {
	    final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	    if (wifiManager == null) {
	        return null;
	    }

	    return wifiManager.getConnectionInfo();
	}

	/**
	 * Implemented for fast WiFi state verifications.
	 * @param context the Context ressource.
	 * @param forEnabling set to true if you want to check WiFi in on enabling state.
	 * @return true if the WiFi is enable, false otherwise.
	 */
	public static boolean isWifiEnabled(Context context, boolean forEnabling) {
		if (context == null) {
			return false;
		}

		final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		final int wifiState = wifiManager.getWifiState();
		if (forEnabling) {
			return (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING);
		} else {
			return (wifiState == WifiManager.WIFI_STATE_ENABLED);
		}
	}

	/**
	 * Implemented for fast WiFi state verifications.
	 * @param context the Context ressource.
	 * @param forDisabling set to true if you want to check WiFi in on disabling state.
	 * @return true if the WiFi is disable, false otherwise.
	 */
	public static boolean isWifiDisabled(Context context, boolean forDisabling) {
		if (context == null) {
			return false;
		}

		final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		final int wifiState = wifiManager.getWifiState();
		if (forDisabling) {
			return (wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_DISABLING);
		} else {
			return (wifiState == WifiManager.WIFI_STATE_DISABLED);
		}
	}

	/**
	 * Enable Wifi on the device and wait until Wifi and the supplicant is fully activated (timeout=15s).\n
	 * A Wifi scan is then lauched automaticaly.\n
	 * There is a timeout that wait until Wifi is fully started.
	 * @param context the Context ressource.
	 * @return true if Wifi is enabled, false otherwise.
	 */
	public static boolean enableWifi(Context context) {
		return enableWifi(context, true);
	}

	/**
	 * Enable Wifi on the device (timeout=15s). A Wifi scan is automaticaly lauched when waiting.
	 * @param context the Context ressource.
	 * @param wait true if you want to wait until the Wifi is fully enabled.
	 * @return true if Wifi is enabled, false otherwise.
	 */
	public static boolean enableWifi(Context context, boolean wait) {
		if (context == null) {
			return false;
		}

		return enableWifi((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE), wait);
	}

	/**
	 * Enable Wifi on the device (timeout=15s). A Wifi scan is automaticaly lauched.<br>
	 * There is a timeout that wait until Wifi is fully started.
	 * @param wifiManager Android Wifi Manager.
	 * @param wait true if you want to wait until the Wifi is fully enabled.
	 * @return true if Wifi is enabled, false otherwise.
	 */
	public static boolean enableWifi(WifiManager wifiManager, boolean wait) {
		if (wifiManager == null) {
			Logger.d(TAG, "No Wifi driver"); //$NON-NLS-1$
			return false;
		}

		if (wifiManager.isWifiEnabled()) {
			return true;
		} else if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING || wifiManager.setWifiEnabled(true)) {
			if (wait == false) {
				return true;
			}
		} else {
			Logger.d(TAG, "Cannot enable Wifi"); //$NON-NLS-1$
			return false;
		}

		// Wait until the supplicant is started
		for (int i = CONTROL_MAX_NUMBER; !wifiManager.pingSupplicant() && (i > 0); --i) {
			try {
				Thread.sleep(DELAY_500_MILLI);
			} catch (InterruptedException e) {
				break;
			}
		}

		// The result depends only on the Wifi state after the wait. A supplicant that never
		// answered the ping does not by itself make this false.
		boolean enabled = wifiManager.isWifiEnabled();
		if (enabled) {
			// Force a scan at the end of the enabling
			wifiManager.startScan();
		} else {
			Logger.d(TAG, "Failed to enabled Wifi"); //$NON-NLS-1$
		}

		return enabled;
	}

	/**
	 * Disable Wifi on the device without waiting for wifi to be fully disabled.
	 * @param context the Context ressource.
	 * @return true if Wifi is disabled, false otherwise.
	 */
	public static boolean disableWifi(Context context) {
		if (context == null) {
			return false;
		}

		return disableWifi((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
	}

	/**
	 * Disable Wifi on the device (without waiting for wifi to be fully disabled).
	 * @param wifiManager Android Wifi Manager.
	 * @return true is Wifi is disabled, false otherwise.
	 */
	public static boolean disableWifi(WifiManager wifiManager) {
		if (wifiManager == null) {
			Logger.d(TAG, "No Wifi driver"); //$NON-NLS-1$
			return false;
		}

		// If Wifi is not reported as enabled, nothing is done and the call counts as success.
		if (wifiManager.isWifiEnabled() == false) { // the driver is already disabled
			return true;
		}

		// Disable the network first
		final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			int networkId = wifiInfo.getNetworkId();
			// A networkId of -1 means no current network. Failing to disable the network is only
			// logged and does not prevent switching the radio off below.
			if ((networkId != -1) && (wifiManager.disableNetwork(networkId) == false)) {
				Logger.d(TAG, "Cannot disable network, id = " + networkId); //$NON-NLS-1$
			}
		}

		final boolean disabled = wifiManager.setWifiEnabled(false);
		if (!disabled) {
			Logger.d(TAG, "setEnabled(false) failed"); //$NON-NLS-1$
		}

		return disabled;
	}

	/**
	 * Compare 2 WifiInfo for sorting (used for fast comparison)
	 * @param info1 the first WifiInfo object.
	 * @param info2 the second WifiInfo object
	 * @return 0 if equal, less than 0 if info1 less than info2 and greater than 0 if info1 is greater than info2
	 */
	public static int compareWifiInfo(WifiInfo info1, WifiInfo info2) {
		// This also covers two nulls. If only one side is null, the result is -1 whichever
		// argument it is.
		if (info1 == info2) { // same object
			return 0;
		}
		if ((info1 == null) || (info2 == null)) {
			return -1;
		}
		int result = 0;
		final String ssid1 = info1.getSSID();
		final String ssid2 = info2.getSSID();
		// If either SSID is null, the SSID step is skipped and the BSSID alone decides. Both
		// comparisons ignore case.
		if ((ssid1 != null) && (ssid2 != null)) {
			result = ssid1.compareToIgnoreCase(ssid2);
		}
		if (result != 0) {
			return result;
		}
		final String bssid1 = info1.getBSSID();
		final String bssid2 = info2.getBSSID();
		if ((bssid1 != null) && (bssid2 != null)) {
			result = bssid1.compareToIgnoreCase(bssid2);
		}
		return result;
	}

	/**
	 * Get Current SSID Name (unquoted)
	 * @param context the Context ressource.
	 * @return Current SSID if connected, null otherwise
	 */
	public static String getCurrentSSID(Context context) {
		if (context == null) {
			return null;
		}

		// Check network state
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connectivity check on TYPE_WIFI comes first. The SSID is then returned only when the
		// supplicant has COMPLETED, and it is returned unquoted.
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((ni != null) && ni.isConnected()) {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			if ((info != null) && (info.getSupplicantState() == SupplicantState.COMPLETED)) {
				return convertFromQuotedString(info.getSSID());
			}
		}
		return null;
	}

	/**
	 * Get current AP config
	 * @param wifiManager Android Wifi Manager.
	 * @return current AP configuration
	 */
	public static WifiConfiguration getCurrentConfiguration(WifiManager wifiManager) {
		if (wifiManager == null) {
			return null;
		}

		final WifiInfo info = wifiManager.getConnectionInfo();
		int id = info.getNetworkId();
		final List<WifiConfiguration> listConf = wifiManager.getConfiguredNetworks();
		if (listConf == null) {
			return null;
		}
		for (WifiConfiguration conf : listConf) {
			if (conf.networkId == id) {
				return conf;
			}
		}
		return null;
	}

	/**
	 * Check connectivity by comparing with the current Wifi connection.
	 * @param context the Context ressource.
	 * @param wifiAccessPoint The Access Point to compare.
	 * @return true if the {@link WifiAccessPoint} parameter is currently connected, false otherwise
	 */
	public static boolean isConnected(Context context, WifiAccessPoint wifiAccessPoint) {
		final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		if ((info != null) && (info.getSupplicantState() == SupplicantState.COMPLETED)) {
			// WifiInfo reports the SSID quoted, so it is unquoted before being matched against the
			// access point.
			return wifiAccessPoint.isEquivalentTo(convertFromQuotedString(info.getSSID()), info.getBSSID());
		}
		return false;
	}

	/**
	 * Check the equivalence of a WifiAccessPoint and an accessPoint detected using a Wifi scan.
	 * Return true when a match is detected on the SSID.
	 * @param context the Context ressource.
	 * @param wifiAccessPoint The Access Point to compare.
	 * @return true if the {@link WifiAccessPoint} parameter is in the current detected scan, false otherwise.
	 */
	public static boolean isInRange(Context context, WifiAccessPoint wifiAccessPoint) {
		final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return false;
		}

		/*
		 * This list of APs is reported by the system during scan process.
		 */
		List<ScanResult> listScanResult = null;

		// Scan results are only read when the scan permissions are granted
		if (!PermissionUtil.shouldRequestPermission(context, PermissionUtil.WIFI_SCAN_PERMISSIONS)) {
			 // Without the scan permissions the list stays null and the method reports false.
			 listScanResult = wifiManager.getScanResults();
		}

		if (listScanResult != null) {
			for (ScanResult result : listScanResult) {
				if (wifiAccessPoint.isEquivalentTo(result)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Search for the specified {@link WifiAccessPoint} in the device WiFi configurations.
	 * @param context the Context ressource.
	 * @param wifiAccessPoint The Access Point to search for.
	 * @return the WifiConfiguration if found, null otherwise.
	 */
	public static WifiConfiguration getConfiguration(Context context, WifiAccessPoint wifiAccessPoint) {
		return getConfiguration(context, wifiAccessPoint.getSsid(), wifiAccessPoint.getBssid());
	}

	/**
	 * Search for the specified WiFi configuration in the device WiFi configurations.
	 * @param context the Context ressource.
	 * @param ssid the SSID of the WiFi config to search for.
	 * @param bssid the BSSID of the WiFi config to search for.
	 * @return the WifiConfiguration if found, null otherwise.
	 */
	public static WifiConfiguration getConfiguration(Context context, String ssid, String bssid) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return null;
		}

		return getConfiguration(wifiManager, ssid, bssid);
	}

	/**
	 * Search for the specified Access Point in the preffered list.
	 * @param wifiManager Android Wifi Manager.
	 * @param ssid the SSID of the access point.
	 * @param bssid the BSSID of the access point.
	 * @return a WifiConfiguration cf. Android developer if found, null otherwise.
	 */
	private static WifiConfiguration getConfiguration(WifiManager wifiManager, String ssid, String bssid) {
		if (TextUtils.isEmpty(ssid)) {
			return null;
		}
		List<WifiConfiguration> listConf = wifiManager.getConfiguredNetworks();
		if (listConf == null) {
			return null;
		}
		for (WifiConfiguration conf : listConf) {
			// Configured SSIDs are stored quoted, so they are unquoted before the comparison,
			// which is case-sensitive. The first matching configuration is returned.
			if (ssid.equals(convertFromQuotedString(conf.SSID))) {
				// An empty BSSID on either side acts as a wildcard. A configuration without a
				// BSSID therefore matches any requested BSSID, and an empty requested BSSID
				// matches the first configuration with the right SSID.
				if ((TextUtils.isEmpty(conf.BSSID)) || (TextUtils.isEmpty(bssid)) || (conf.BSSID.equals(bssid))) {
					return conf;
				}
			}
		}
		return null;
	}

	/**
	 * @param context the Context ressource.
	 * @param conf the WifiConfiguration to update.
	 * @return true on success, false otherwise.
	 */
	public static boolean updateConfiguration(Context context, WifiConfiguration conf) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if ((wifiManager == null) || (conf == null)) {
			return false;
		}

		// A networkId of -1 marks a configuration that is not stored by the system, so there is
		// nothing to update.
		if (conf.networkId == -1) {
			return false;
		}

		int result = wifiManager.updateNetwork(conf);
		return (result != -1);
	}

	/**
	 * @param context the Context ressource.
	 * @param conf the WifiConfiguration to delete.
	 * @return true on success, false otherwise.
	 */
	public static boolean forgetConfiguration(Context context, WifiConfiguration conf) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if ((wifiManager == null) || (conf == null)) {
			return false;
		}

		// A networkId of -1 marks a configuration that is not stored by the system, so there is
		// nothing to remove.
		if (conf.networkId == -1) {
			return false;
		}

		return wifiManager.removeNetwork(conf.networkId);
	}

	/**
	 * @param context the Context ressource.
	 * @param wifiAccessPoint The Access Point to forget.
	 * @return true on success, false otherwise.
	 */
	public static boolean forgetAccessPoint(Context context, WifiAccessPoint wifiAccessPoint) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return false;
		}

		WifiConfiguration conf = getConfiguration(wifiManager, wifiAccessPoint.getSsid(), wifiAccessPoint.getBssid());
		if ((conf == null) || (conf.networkId == -1)) {
			return false;
		}

		return wifiManager.removeNetwork(conf.networkId);
	}

	/**
	 * Update configuration preferred key.
	 * @param conf the configuration to update.
	 * @param key password to update the configuration with.
	 * @return the updated configuration or null. The configuration returned needs to be updated with {@link #updateConfiguration(Context, WifiConfiguration)}.
	 */
	public static WifiConfiguration updateConfigurationKey(WifiConfiguration conf, String key) {
		if (conf == null) {
			return null;
		}

		// The new configuration carries only networkId plus the key fields set below. It is meant
		// to go to updateNetwork, which identifies the entry by that id. If no WEP, CCMP or TKIP
		// group cipher is allowed, only networkId is set.
		WifiConfiguration config = new WifiConfiguration();
		config.networkId = conf.networkId;

		BitSet allowedGroupCiphers = conf.allowedGroupCiphers;
		// A WEP key goes into slot 0 unquoted and is made the transmit key. A pre-shared key is
		// quoted below. Both can be set when WEP and WPA ciphers are allowed together.
		if (allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP104) || allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP40)) {
			config.wepKeys[0] = key;
			config.wepTxKeyIndex = 0;
		}
		if (allowedGroupCiphers.get(WifiConfiguration.GroupCipher.CCMP) || allowedGroupCiphers.get(WifiConfiguration.GroupCipher.TKIP)) {
			config.preSharedKey = convertToQuotedString(key);
		}
		return config;
	}

	/**
	 * Update the preferred key for the specified {@link WifiAccessPoint}.
	 * @param context the Context ressource.
	 * @param wifiAccessPoint The Access Point to update.
	 * @return true on success, false otherwise.
	 */
	public static boolean updatePreferredKey(Context context, WifiAccessPoint wifiAccessPoint) {
		if (wifiAccessPoint == null) {
			return false;
		}

		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return false;
		}
		WifiConfiguration conf = getConfiguration(wifiManager, wifiAccessPoint.getSsid(), wifiAccessPoint.getBssid());
		if ((conf == null) || (conf.networkId == -1)) {
			return false;
		}
		int networkId = conf.networkId;

		WifiConfiguration config = updateConfigurationKey(conf, wifiAccessPoint.getKey());
		int result = wifiManager.updateNetwork(config);
		// Success only when updateNetwork returns the same id that was looked up. A failure result
		// of -1 or any other id counts as false.
		return (result == networkId);
	}

	/**
	 * @param context the Context ressource.
	 * @return true for OK.
	 */
	public static boolean enableAllAP(Context context) {
		return enableAllAP((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
	}

	/**
	 * Enable all disabled access points in the preffered list.
	 * @param wifiManager Android Wifi Manager.
	 * @return true for OK.
	 */
	public static boolean enableAllAP(WifiManager wifiManager) {
		if (wifiManager == null) {
			// With no manager or no configuration list there is nothing to enable, which is
			// reported as success.
			return true;
		}
		boolean result = true;
		final List<WifiConfiguration> listConf = wifiManager.getConfiguredNetworks();
		if (listConf == null) {
			return true;
		}
		for (WifiConfiguration conf : listConf) {
			if (conf.status == WifiConfiguration.Status.DISABLED) {
				// Passing false leaves the other networks enabled. A failure is logged and
				// recorded in the result, but the loop continues with the remaining entries.
				boolean go = wifiManager.enableNetwork(conf.networkId, false);
				if (go == false) {
					Logger.d(TAG, "enableAllAP() - Fail to enable: " + conf.SSID); //$NON-NLS-1$
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Disable the current Access Point.
	 * @param wifiManager Android Wifi Manager.
	 * @return true for OK.
	 */
	public static boolean disableCurrentAP(WifiManager wifiManager) {
		if (wifiManager == null) {
			return false;
		}
		final WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null) {
			return false;
		}
		return wifiManager.disableNetwork(info.getNetworkId());
	}

	/**
	 * Remove the specified access point from the preferred list.
	 * @param wifiManager Android Wifi Manager.
	 * @param ssid SSID name.
	 * @return true for OK.
	 */
	public static boolean removeAP(WifiManager wifiManager, String ssid) {
		if ((wifiManager == null) || TextUtils.isEmpty(ssid)) {
			return false;
		}
		boolean result = false;
		String str = convertToQuotedString(ssid);
		final List<WifiConfiguration> listConf = wifiManager.getConfiguredNetworks();
		if (listConf == null) {
			return false;
		}
		for (WifiConfiguration conf : listConf) {
			// The match is exact and case-sensitive against the quoted SSID. Every matching entry
			// is removed, but the returned value is the result of the last removal only.
			if (str.equals(conf.SSID)) {
				result = wifiManager.removeNetwork(conf.networkId);
			}
		}
		return result;
	}

	/** Wifi security types recognized in scan results. */
	public static enum WifiSecurity {
		WEP,
		WPA,
		WPA_EAP,
		WPA2,
		IEEE8021X,
		OPEN
	}

	/**
	 * Get Wifi security from a scan result.
	 * @param scanResult see {@link ScanResult}.
	 * @return a Wifi security. Clean APIs does not allow to be more accurate.
	 */
	public static WifiSecurity getWifiSecurityFromScanResult(ScanResult scanResult) {
		if (scanResult == null) {
			return null;
		}

		String capabilities = scanResult.capabilities;
		if (capabilities != null) {
			WifiSecurity[] wifiSecurities = WifiSecurity.values();
			// OPEN (the last value) is skipped: it is the default result
			for (int i = wifiSecurities.length - 2; i >= 0; --i) {
				// The enum is walked from IEEE8021X down to WEP, and the first constant found as a
				// substring of capabilities wins. This order matters because "WPA" is a substring
				// of both "WPA2" and "WPA_EAP", so those must be tested first. For example,
				// "[WPA2-PSK-CCMP][ESS]" gives WPA2, not WPA. Reordering or inserting enum
				// constants changes the results.
				WifiSecurity wifiSecurity = wifiSecurities[i];
				if (capabilities.contains(wifiSecurity.toString())) {
					return wifiSecurity;
				}
			}
		}
		return WifiSecurity.OPEN;
	}

	/**
	 * Get Wifi security from a wifi configuration.
	 * @param config see {@link WifiConfiguration}.
	 * @return a Wifi security. Clean APIs does not allow to be more accurate.
	 */
	public static SecurityType getWifiSecurityFromConfiguration(WifiConfiguration config) {
		if (config == null) {
			return null;
		}

		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
			// With KeyMgmt.NONE, WEP ciphers without CCMP mean WEP. Otherwise a single non-null
			// entry in wepKeys is also enough for WEP; with no keys the network is NONE.
			if (!config.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.CCMP) && (config.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP40) || config.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP104))) {
				return SecurityType.WEP;
			} else if (config.wepKeys != null) {
				String[] wepKeys = config.wepKeys;
				for (String key : wepKeys) {
					if (key != null) {
						return SecurityType.WEP;
					}
				}
				return SecurityType.NONE;
			}
			return SecurityType.NONE;
		} else if (config.allowedProtocols.get(WifiConfiguration.Protocol.RSN) && !config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
			return SecurityType.WPA2_PSK;
		} else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
			return SecurityType.WPA_EAP;
		} else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
			return SecurityType.WPA_EAP;
		} else if (config.allowedProtocols.get(WifiConfiguration.Protocol.WPA)) {
			return SecurityType.WPA_PSK;
		}
		return SecurityType.NONE;
	}

	/**
	 * Get Wifi security from a wifi info.
	 * @param wifiManager Android Wifi Manager (for fast access on configured network).
	 * @param info see {@link WifiInfo}.
	 * @return a Wifi security if found, null otherwise.
	 */
	public static SecurityType getWifiSecurityFromInfo(WifiManager wifiManager, WifiInfo info) {
		if ((wifiManager == null) || (info == null)) {
			return null;
		}

		int networkId = info.getNetworkId();
		final List<WifiConfiguration> listConf = wifiManager.getConfiguredNetworks();
		if (listConf == null) {
			return null;
		}
		for (WifiConfiguration conf : listConf) {
			if (networkId == conf.networkId) {
				return getWifiSecurityFromConfiguration(conf);
			}
		}
		return null;
	}

	/**
	 * Get a priority higher than any configured network priority.
	 * @param context the Context ressource.
	 * @return the highest configured priority plus one (Integer.MAX_VALUE as is), or 0 if no configuration is available.
	 */
	public static int getHigherPriority(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return 0;
		}
		int priority = 0;
		final List<WifiConfiguration> listConf = wifiManager.getConfiguredNetworks();
		if (listConf == null) {
			return 0;
		}
		for (WifiConfiguration conf : listConf) {
			if (conf.priority > priority) {
				priority = conf.priority;
			}
		}
		// Priorities at or below zero are ignored, so an empty list gives 1, while a missing
		// manager or null list gives 0. For example, priorities 3 and 7 give 8. If any entry holds
		// Integer.MAX_VALUE, as the configuration from makeOrangeHotSpotConfiguration does, that
		// value is returned, as no higher one exists.
		return (priority == Integer.MAX_VALUE) ? priority : priority + 1;
	}

	public static void setOrangeHotSpotSSID(String ssid) {
		// The value must not be null, because every hotspot check calls equalsIgnoreCase on it. It
		// is also used as the SSID of configurations built by makeOrangeHotSpotConfiguration.
		sOrangeHotspotSSID = ssid;
	}

	/**
	 * Check if the current Wifi connection uses the Orange hotspot SSID.
	 * @param context the Context ressource.
	 * @return true if found, false otherwise or in case of an error.
	 */
	public static boolean isOrangeHotSpot(Context context) {
		if (context == null) {
			return false;
		}

		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();

		String ssid = null;
		if (info != null) {
			ssid = info.getSSID();
		}

		// A missing WifiInfo or SSID becomes an empty string through convertFromQuotedString
		// before the case-insensitive comparison.
		return sOrangeHotspotSSID.equalsIgnoreCase(WifiTools.convertFromQuotedString(ssid));
	}

	/**
	 * Check if an access point configuration is an open Orange hotspot configuration.
	 * @param config an access point configuration.
	 * @return true if found, false otherwise or in case of an error.
	 */
	public static boolean isOrangeHotSpot(WifiConfiguration config) {
		if (config == null) {
			return false;
		}

		// The configured SSID is compared in its quoted form and ignoring case, and the network
		// must also be open.
		return ((getWifiSecurityFromConfiguration(config) == SecurityType.NONE) && convertToQuotedString(sOrangeHotspotSSID).equalsIgnoreCase(config.SSID));
	}

	/**
	 * Check if a scan result is an open Orange hotspot.
	 * @param scanResult a scan result.
	 * @return true if found, false otherwise or in case of an error.
	 */
	public static boolean isOrangeHotSpot(ScanResult scanResult) {
		if (scanResult == null) {
			return false;
		}

		return ((getWifiSecurityFromScanResult(scanResult) == WifiSecurity.OPEN) && isOrangeHotSpotSSID(scanResult.SSID));
	}

	/**
	 * Check if a SSID corresponds to the default Orange hotspot.<br>
	 * WARNING: this does not check in the device preferred list.
	 * @param ssid name to test.
	 * @return true if found, false otherwise or in case of an error.
	 */
	public static boolean isOrangeHotSpotSSID(String ssid) {
		return sOrangeHotspotSSID.equalsIgnoreCase(WifiTools.convertFromQuotedString(ssid));
	}

	/**
	 * Check if the Orange hotspot is in device possibly in range to be used for a connections.
	 * @param context the Context ressource.
	 * @return true if found, false otherwise or in case of an error.
	 */
	public static boolean hasOrangeHotSpotInRange(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if ((wifiManager == null) || !wifiManager.isWifiEnabled()) {
			return false;
		}

		/*
		 * This list of APs is reported by the system during scan process.
		 */
		List<ScanResult> listScanResult = null;

		// Scan results are only read when the scan permissions are granted
		if (!PermissionUtil.shouldRequestPermission(context, PermissionUtil.WIFI_SCAN_PERMISSIONS)) {
			listScanResult = wifiManager.getScanResults();
		}

		if (listScanResult == null) {
			Logger.d(TAG, "WifiTools.hasOrangeHotSpotInRange() - No scan results"); //$NON-NLS-1$
			return false;
		}

		// Null entries in the scan list are skipped rather than treated as a match.
		for (ScanResult result : listScanResult) {
			if ((result == null) || !isOrangeHotSpot(result)) {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * Get the Wifi configuration of the Orange hotspot from the device preferred list.
	 * @param wifiManager Android Wifi Manager (for fast access on configured network).
	 * @return the WifiConfiguration found or a new WifiConfiguration with a proper priority if not. Null in case of an error.
	 */
	public static WifiConfiguration getOrangeHotSpotNetwork(WifiManager wifiManager) {
		if (wifiManager == null) {
			return null;
		}

		WifiConfiguration result = null;

		// Search for the Orange hotspot WifiConfiguration in preferred list
		final List<WifiConfiguration> listConf = wifiManager.getConfiguredNetworks();
		if (listConf != null) {
			for (WifiConfiguration conf : listConf) {
				// The first configuration that is open and has the hotspot SSID is reused, so no
				// duplicate is added.
				if (isOrangeHotSpot(conf)) {
					result = conf;
					break;
				}
			}
		}

		// If there is no WifiConfiguration for the Orange hotspot a new one is created
		if (result == null) {
			result = makeOrangeHotSpotConfiguration();
			// The new configuration is only added, not saved. Its networkId is filled in from
			// addNetwork so callers can use the returned object directly. It is created with
			// priority Integer.MAX_VALUE.
			int networkId = wifiManager.addNetwork(result);
			if (networkId == -1) {
				result = null;
				Logger.d(TAG, "WifiTools.getOrangeHotSpotNetwork() - Failed to create"); //$NON-NLS-1$
			} else {
				result.networkId = networkId;
			}
		}

		return result;
	}

	/**
	 * Remove all orange hotspot configuration from device preferred list.
	 * @param context the Context ressource.
	 * @return true for OK.
	 */
	public static boolean forgetAllOrangeHotSpots(Context context) {
		return forgetAllOrangeHotSpots((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
	}

	/**
	 * Remove all orange hotspot configuration from device preferred list.
	 * @param wifiManager Android Wifi Manager (for fast access on configured network).
	 * @return true for OK.
	 */
	public static boolean forgetAllOrangeHotSpots(WifiManager wifiManager) {
		if (wifiManager == null) {
			// A missing manager counts as success here, but a null configuration list counts as
			// failure. enableAllAP returns true in both cases.
			return true;
		}
		final List<WifiConfiguration> listConf = wifiManager.getConfiguredNetworks();
		if (listConf == null) {
			return false;
		}
		boolean result = true;
		for (WifiConfiguration conf : listConf) {
			if (isOrangeHotSpot(conf)) {
				// The &= operator does not short-circuit, so every matching entry is still removed
				// after an earlier failure. The result is false if any single removal failed.
				result &= wifiManager.removeNetwork(conf.networkId);
			}
		}
		return result;
	}

	/**
	 * Commit the network configurations into an appropriate storage location.
	 * @param context the Context ressource.
	 * @return true on success, false otherwise.
	 */
	public static boolean saveWificonfiguration(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			return wifiManager.saveConfiguration();
		} else {
			return false;
		}
	}

	/**
	 * Remove all orange hotspot from user preferred list and commit the network configurations into an appropriate storage location.<br>
	 * Only done if current Wifi connection doesn't use Orange Hot Spot.
	 * @param context the Context ressource.
	 * @return true on success, false otherwise.
	 */
	public static boolean saveWificonfigurationWithoutHotspot(Context context) {
		final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The steps short-circuit in order. Nothing is removed while connected to the hotspot
		// SSID. Hotspot entries are removed before the enableAllAP step, so if that step fails the
		// removals have still happened but nothing is saved.
		if (!isOrangeHotSpotSSID(getCurrentSSID(context)) && forgetAllOrangeHotSpots(wifiManager) && enableAllAP(wifiManager)) {
			return wifiManager.saveConfiguration();
		} else {
			return false;
		}
	}

	private static WifiConfiguration makeOrangeHotSpotConfiguration() {
		WifiConfiguration config = new WifiConfiguration();
		// All bit sets are cleared first so that only KeyMgmt.NONE and AuthAlgorithm.OPEN remain.
		// getWifiSecurityFromConfiguration then reports NONE, which lets
		// isOrangeHotSpot(WifiConfiguration) find this entry later.
		config.allowedAuthAlgorithms.clear();
		config.allowedKeyManagement.clear();
		config.allowedGroupCiphers.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		config.SSID = convertToQuotedString(sOrangeHotspotSSID);
		config.hiddenSSID = false;
		config.status = WifiConfiguration.Status.ENABLED; // to create not in a disabled state
		config.priority = Integer.MAX_VALUE; // highest priority
		return config;
	}

	/**
	 * Add the "" character around the string.<br>
	 * SSID field in the WificConfiguration object is a String in quotes. We need to convert to and call addnetwork or updateNetwork with this string.<br>
	 * A string already starting and ending with a quote is returned unchanged, a single quote character gives an empty string.
	 * @param stringIn any string, null or empty gives an empty string.
	 * @return the string in form quote + stringIn + quote.
	 */
	public static String convertToQuotedString(String stringIn) {
		if (TextUtils.isEmpty(stringIn)) {
			return EMPTY_STRING;
		}
		// stringLength is the index of the last character. For a single quote character it is 0,
		// so both ends match and the empty string is returned. For example, "\"abc\"" is returned
		// unchanged and "abc" becomes "\"abc\"". A string quoted at one end only, such as "\"abc",
		// gets wrapped again.
		int stringLength = stringIn.length() - 1;
		if ((stringIn.charAt(0) == '\"') && (stringIn.charAt(stringLength) == '\"')) {
			return (stringLength == 0 ? EMPTY_STRING : stringIn);
		}
		return ("\"" + stringIn + "\""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Removes the quotation in representation of the string.\n
	 * @param stringIn any string, null or empty gives an empty string.
	 * @return empty string if a null string or an empty string put as input, otherwise
	 *         conveert a "string" to string.
	 */
	public static String convertFromQuotedString(String stringIn) {
		if (TextUtils.isEmpty(stringIn)) {
			return EMPTY_STRING;
		}
		// Only one outer pair is removed: "\"abc\"" gives "abc", "abc" is returned as is, and
		// "\"\"x\"\"" gives "\"x\"".
		return ((stringIn.startsWith("\"") && stringIn.endsWith("\"")) ? stringIn.substring(1, stringIn.length() - 1) : stringIn); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Log the list of preferred access point of the device.\n
	 * This information is just for logging purpose and should not be used for processing.
	 * @param tag tag string for filtering on same defined level.
	 * @param context the Context ressource.
	 */
	public static void logPreferredList(String tag, Context context) {
		final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return;
		}
		logPreferredList(tag, wifiManager.getConfiguredNetworks());
	}

	/**
	 * Log the list of preferred access point of the device.
	 * @param tag tag string.
	 * @param config the Wifi configurations to log.
	 */
	public static void logPreferredList(String tag, List<WifiConfiguration> config) {
		Logger.v(tag, "Access-Point list : (NetId-SSID-Priority-Status-Hidden)"); //$NON-NLS-1$
		// The Context overload passes getConfiguredNetworks through unchanged, which is null while
		// Wi-Fi is off: nothing more is logged then.
		if (config == null) {
			return;
		}
		for (WifiConfiguration conf : config) {
			Logger.v(tag, "    " + conf.networkId + "-" + conf.SSID + "-" + conf.priority + "-" + conf.status + "-" + conf.hiddenSSID); //$NON-NLS-1$
			// The key itself is never logged, only whether one is set
			Logger.v(tag, "        Key = " + (conf.preSharedKey != null ? "****" : null)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
