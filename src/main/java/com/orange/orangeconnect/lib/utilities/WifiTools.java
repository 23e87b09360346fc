package com.orange.orangeconnect.lib.utilities;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.Protocol;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.orange.grd.permissionasklib.PermissionUtil;
import com.orange.orangeconnect.lib.connection.SecurityType;
import com.orange.orangeconnect.loggerlib.OLog;

import java.lang.reflect.Field;
import java.util.BitSet;
import java.util.List;

public final class WifiTools {
    /**
     * Declaration order is relied on by getWifiSecurityFromScanResult, which tests constants from
     * IEEE8021X back to WEP and returns OPEN when none match. Reordering or appending after OPEN
     * changes its results.
     */
    public enum WifiSecurity { WEP, WPA, WPA_EAP, WPA2, IEEE8021X, OPEN };

    static final String TAG = WifiTools.class.getSimpleName();
    static final String EMPTY_STRING = "";

    private static final String   DEFAULT_ENABLED = "DEFAULT_POOR_NETWORK_AVOIDANCE_ENABLED";
    private static final String   SETTING_NAME_AVOID_POOR_WIFI = "wifi_watchdog_poor_network_test_enabled";
    private static final String   WATCHDOG_CLASS = "android.net.wifi.WifiWatchdogStateMachine";
    private static final int      CONTROL_MAX_NUMBER = 30;
    private static final int      DELAY_500_MILLI = 500;

    private static final int SETTING_VALUE_UNKNOWN = -1;
    private static final int SETTING_VALUE_ENABLED = 1;

    /**
     * This shared mutable value backs every hotspot check and the configuration created by
     * makeOrangeHotSpotConfiguration. Changing it affects all later calls.
     */
    private static String sOrangeHotspotSSID = "orange";

    // Private constructor : WifiTools is a Utility class
    private WifiTools(){}

    public static WifiInfo getWifiInfo(final Context context) {
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }

    public static boolean isWifiEnabled(final Context context, boolean mayBeConnecting) {
        if (context == null) {
            return false;
        }
        int state = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getWifiState();
        if (mayBeConnecting) {
            return ((state == WifiManager.WIFI_STATE_ENABLED) || (state == WifiManager.WIFI_STATE_ENABLING));
        }
        return (state == WifiManager.WIFI_STATE_ENABLED);
    }

    public static boolean isWifiDisabled(final Context context, boolean mayBeDisconnecting) {
        if (context == null) {
            return false;
        }
        int state = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getWifiState();
        if (mayBeDisconnecting) {
            return ((state == WifiManager.WIFI_STATE_DISABLED) || (state == WifiManager.WIFI_STATE_DISABLING));
        }
        return (state == WifiManager.WIFI_STATE_DISABLED);
    }

    /**
     * Enable the driver and waits for connection.
     * @param context
     * @return true if ok (or already enabled), false is not
     */
    public static boolean enableWifi(final Context context) {
        return enableWifi(context, true);
    }

    /**
     * Enable the driver and waits for connection.
     * @param context
     * @param wait for a connection (if need to wait)
     * @return true if ok (or already enabled), false is not
     */
    public static boolean enableWifi(final Context context, boolean wait) {
        if (context == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return enableWifi(wifiManager, wait);
    }

    /**
     * Enable the driver and waits for connection.
     * @param manager
     * @param wait for a connection (if need to wait)
     * @return true if ok (or already enabled), false is not
     */
    public static boolean enableWifi(final WifiManager manager, boolean wait) {
        if (manager == null) {
            OLog.d(TAG, "No Wifi driver");
            return false;
        }
        if (manager.isWifiEnabled()) {
            return true;
        }
        // When the radio is already ENABLING, no second enable request is sent; the method just
        // goes on to the optional wait.
        if (manager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
            if (!manager.setWifiEnabled(true)) {
                OLog.d(TAG, "Cannot enable Wifi");
                return false;
            }
        }
        // Without waiting, true only means the enable request was accepted or already under way,
        // not that the radio is up.
        if (wait == false) {
            return true;
        }
        // For some devices need to wait for the radio to be enabled
        int tries = CONTROL_MAX_NUMBER; // CONTROL_MAX_NUMBER tries approx 15s
        // Polls the supplicant up to CONTROL_MAX_NUMBER times, sleeping DELAY_500_MILLI between
        // tries, so 30 x 500 ms gives roughly 15 s at most. An interrupt ends the wait early, and
        // the result then depends only on isWifiEnabled().
        while (!manager.pingSupplicant() && tries > 0) {
            tries--;
            try {
                Thread.sleep(DELAY_500_MILLI);
            } catch (InterruptedException e) {
                break;
            }
        }
        // A scan is started only once Wi-Fi reports enabled, so scan results can fill in after a
        // successful wait.
        boolean enabled = manager.isWifiEnabled();
        if (enabled) {
            manager.startScan();
        } else {
            OLog.d(TAG, "Failed to enabled Wifi");
        }
        return enabled;
    }

    /**
     * Disconnects from current network, and disable the Wifi driver
     * @param context
     * @return <code>true</code> if the operation succeeded, <code>false</code> otherwise
     */
    public static boolean disableWifi(final Context context) {
        if (context == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return disableWifi(wifiManager);
    }

    /**
     * Disconnects from current network, and disable the Wifi driver
     * @param manager
     * @return
     */
    public static boolean disableWifi(final WifiManager manager) {
        if (manager == null) {
            OLog.d(TAG, "No Wifi driver");
            return false;
        }
        if (!manager.isWifiEnabled()) {
            return true;
        }
        WifiInfo info = manager.getConnectionInfo();
        if (info != null) {
            int network = info.getNetworkId();
            // An id of -1 means no current network, so there is nothing to disable. A failed
            // disable is only logged, and the radio is still switched off.
            if ((network != -1) && !manager.disableNetwork(network)) {
                OLog.d(TAG, "Cannot disable network, id = " + network);
            }
        }
        boolean success = manager.setWifiEnabled(false);
        if (!success) {
            OLog.d(TAG, "setEnabled(false) failed");
        }
        return success;
    }

    @SuppressWarnings("deprecation")
    @TargetApi(15)
    public static boolean isAndroidParameterPoorWifiWatchdogEnabled(Context context) {
        if (context == null) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        int setting;
        // The setting is read from Settings.Global on API 17 and up and from Settings.Secure on 15
        // and 16. Below 15 the method always returns false.
        if (Build.VERSION.SDK_INT >= 17) {
            setting = Settings.Global.getInt(resolver, SETTING_NAME_AVOID_POOR_WIFI, SETTING_VALUE_UNKNOWN);
        } else if (Build.VERSION.SDK_INT >= 15){
            setting = Settings.Secure.getInt(resolver, SETTING_NAME_AVOID_POOR_WIFI, SETTING_VALUE_UNKNOWN);
        } else {
            return false;
        }
        // SETTING_VALUE_UNKNOWN is the default passed to getInt, so it means the setting is
        // absent. Any stored value counts as enabled only when it equals SETTING_VALUE_ENABLED.
        if (setting != SETTING_VALUE_UNKNOWN) {
            return (setting == SETTING_VALUE_ENABLED);
        }

        // If Settings.Global is not set by anyone, checks the default value (@hidden)
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                // Reads a static boolean from a hidden framework class by reflection. Any lookup
                // or access failure is swallowed and the method falls through to false.
                Class<?> myClass =  Class.forName(WATCHDOG_CLASS);
                Field field = myClass.getField(DEFAULT_ENABLED);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                // The null receiver works because the field is static.
                return field.getBoolean(null);
            } catch (ClassNotFoundException ex) {
            } catch (NoSuchFieldException ex) {
            } catch (IllegalAccessException ex) {
            } catch (IllegalArgumentException ex) {
            }
        }
        return false;
    }

    /**
     * @param info1
     * @param info2
     * @return <0 if 1 < 2, 0 if 1 = 2, >0 if 1 > 2
     */
    public static int compareWifiInfo(WifiInfo info1, WifiInfo info2) {
        if (info1 == info2) {
            return 0;
        }
        // A null on either side returns -1 whichever argument it is, so the ordering is not
        // symmetric when nulls are involved.
        if ((info1 == null) || (info2 == null)) {
            return -1;
        }

        // compare SSID
        int result = 0;
        String ssid1 = info1.getSSID();
        String ssid2 = info2.getSSID();
        // If either SSID is null the SSID step is treated as equal and the BSSID decides. If a
        // BSSID is also null the infos compare as 0.
        if (ssid1 != null && ssid2 != null) {
            result = ssid1.compareToIgnoreCase(ssid2);
        }
        if (result != 0) {
            return result;
        }

        // compare BSSID if both SSIDs are equals
        String bssid1 = info1.getBSSID();
        String bssid2 = info2.getBSSID();
        if (bssid1 != null && bssid2 != null) {
            result = bssid1.compareToIgnoreCase(bssid2);
        }
        return result;
    }
    
    /**
     * @param context
     * @return null if Wifi no enabled, else the SSID of the access-point
     */
    public static String getCurrentSSID(Context context) {
        if (context == null) {
            return null;
        }

        // Check that network is really enabled
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Requires the Wi-Fi network to be connected and the supplicant to be COMPLETED. Otherwise
        // the result is null even though the radio may be on.
        if ((netInfo == null) || (netInfo.isConnected() == false)) {
	    	return null;
	    }

        // Wifi IS enabled, get access-point name
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if ((info != null) && (info.getSupplicantState() == SupplicantState.COMPLETED)) {
	        // WifiInfo reports the SSID quoted, so the quotes are stripped before it is returned.
	        return convertFromQuotedString(info.getSSID());
        }
        return null;
    }

    public static WifiConfiguration getCurrentConfiguration(WifiManager manager) {
        if (manager == null) {
            return null;
        }

        WifiConfiguration configuration = null;
        WifiInfo info = manager.getConnectionInfo();
        // When no network is current the id is -1, which matches no saved entry, so null is
        // returned.
        int network = info.getNetworkId();

        // TODO reuse list of APs
        List<WifiConfiguration> list = manager.getConfiguredNetworks();
        if (list == null) {
            return configuration;
        }
        for (WifiConfiguration next : list) {
            if (next.networkId == network) {
                configuration = next;
                break;
            }
        }
        return configuration;
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // WiFi configurations management
    /////////////////////////////////////////////////////////////////////////////////////
    public static WifiConfiguration getConfiguration(Context context, String ssid, String bssid) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return null;
        }
        return getConfiguration(manager, ssid, bssid);
    }

    private static WifiConfiguration getConfiguration(WifiManager manager, String ssid, String bssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        List<WifiConfiguration> configurations = manager.getConfiguredNetworks();
        if (configurations == null) {
            return null;
        }
        for (WifiConfiguration entry : configurations) {
            // Saved SSIDs are stored quoted, so they are unquoted before comparing with the plain
            // ssid argument. A BSSID that is empty on either side matches any, and the first
            // matching entry is returned.
            if (ssid.equals(convertFromQuotedString(entry.SSID))) {
                if (TextUtils.isEmpty(entry.BSSID) || TextUtils.isEmpty(bssid) || entry.BSSID.equals(bssid)) {
                    return entry;
                }
            }
        }
        return null;
    }

    public static WifiConfiguration updateConfigurationKey(WifiConfiguration configuration, String newKey) {
        if (configuration == null) {
            return null;
        }

        // The returned object carries only networkId and the new key, and every other field keeps
        // its WifiConfiguration default. If both WEP and CCMP/TKIP ciphers are allowed, both key
        // fields are set. The WEP key is stored as given, while the pre-shared key is quoted.
        WifiConfiguration updatedConfiguration = new WifiConfiguration();
        updatedConfiguration.networkId = configuration.networkId;

        final BitSet groupCipher = configuration.allowedGroupCiphers;
        if (groupCipher.get(GroupCipher.WEP104) || groupCipher.get(GroupCipher.WEP40)) {
            updatedConfiguration.wepKeys[0] = newKey;
            updatedConfiguration.wepTxKeyIndex = 0;
        }
        if (groupCipher.get(GroupCipher.CCMP) || groupCipher.get(GroupCipher.TKIP)) {
            updatedConfiguration.preSharedKey = convertToQuotedString(newKey);
        }
        return updatedConfiguration;
    }

    /**
     * Enable all possible connections. If WifiTools disabled some AP, they may be disabled
     * regarding to the policy
     * 
     * @param context
     * @return true if all APs are enabled, false if some APs can not be enabled
     */
    public static boolean enableAllAP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return enableAllAP(wifiManager);
    }

    /**
     * Enable all possible connections. If WifiTools disabled some AP, they may be disabled
     * regarding to the policy
     * 
     * @param manager
     * @return true if all APs are enabled, false if some APs can not be enabled
     */
    public static boolean enableAllAP(WifiManager manager) {
        boolean success = true;
        if (manager != null) {
            List<WifiConfiguration> networks = manager.getConfiguredNetworks();
            // With no readable list, nothing is attempted and the result stays true.
            if (networks == null) {
                return success;
            }
            success = true;
            for (WifiConfiguration configuration : networks) {
                if (configuration.status == WifiConfiguration.Status.DISABLED) {
                    // Enable network without saving
                    if (manager.enableNetwork(configuration.networkId, false) == false) {
                            OLog.d(TAG, "enableAllAP() - Fail to enable: " + configuration.SSID);
                        success = false;
                    }
                }
            }
        }
        return success;
    }

    public static boolean disableCurrentAP(WifiManager manager) {
        if (manager == null) {
            return false;
        }
        WifiInfo info = manager.getConnectionInfo();
        if (info == null) {
            return false;
        }
        int network = info.getNetworkId();
        return manager.disableNetwork(network);
    }

    public static boolean removeAP(WifiManager manager, String ssid) {
        boolean success = false;
        if (manager != null && !TextUtils.isEmpty(ssid)) {
            String argSSID = convertToQuotedString(ssid);
            List<WifiConfiguration> configurations = manager.getConfiguredNetworks();
            if (configurations == null) {
                return false;
            }
            for (WifiConfiguration entry : configurations) {
                // The argument is quoted to match the stored form, and every entry with that SSID
                // is removed. The result reflects only the last removal attempted, so an earlier
                // failure can be hidden.
                if (argSSID.equals(entry.SSID)) {
                    success = manager.removeNetwork(entry.networkId);
                }
            }
        }
        return success;
    }

    public static SecurityType getWifiSecurityFromConfiguration(WifiConfiguration configuration) {
        if (configuration == null) {
            return null;
        }
        // Open key management reports WEP when a WEP cipher is allowed without CCMP, or when any
        // WEP key slot is non-null. Otherwise it reports NONE.
        if (configuration.allowedKeyManagement.get(KeyMgmt.NONE)) {
            if (!configuration.allowedGroupCiphers.get(GroupCipher.CCMP) &&
                 (configuration.allowedGroupCiphers.get(GroupCipher.WEP40) || configuration.allowedGroupCiphers.get(GroupCipher.WEP104))) {
                return SecurityType.WEP;
            }
            if (configuration.wepKeys != null) {
                for (String key : configuration.wepKeys) {
                    if (key != null) {
                        return SecurityType.WEP;
                    }
                }
            }
            return SecurityType.NONE;
        }
        // RSN reports WPA2_PSK unless WPA_EAP is allowed: an enterprise network reports WPA_EAP.
        if (configuration.allowedProtocols.get(Protocol.RSN) && !configuration.allowedKeyManagement.get(KeyMgmt.WPA_EAP)) {
            return SecurityType.WPA2_PSK;
        }
        if (configuration.allowedKeyManagement.get(KeyMgmt.WPA_EAP)) {
            return SecurityType.WPA_EAP;
        }
        if (configuration.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
            return SecurityType.WPA_EAP;
        }
        if (configuration.allowedProtocols.get(Protocol.WPA)) {
            return SecurityType.WPA_PSK;
        }
        return SecurityType.NONE;
    }

    public static SecurityType getWifiSecurityFromInfo(WifiManager manager, WifiInfo info) {
        if ((manager == null) || (info == null)) {
            return null;
        }
        int network = info.getNetworkId();
        List<WifiConfiguration> list = manager.getConfiguredNetworks();
        if (list == null) {
            return null;
        }
        for (WifiConfiguration next : list) {
            if (network == next.networkId) {
                return getWifiSecurityFromConfiguration(next);
            }
        }
        return null;
    }

    public static WifiSecurity getWifiSecurityFromScanResult(ScanResult scanResult) {
        if (scanResult == null) {
            return null;
        }
        String capabilities = scanResult.capabilities;
        if (capabilities != null) {
            WifiSecurity[] securities = WifiSecurity.values();
            // The scan walks the enum backwards from the entry just before OPEN, so OPEN must stay
            // last in WifiSecurity. Later constants win over earlier ones: "WPA2" is tested before
            // "WPA", so a "[WPA2-PSK-CCMP]" capability string reports WPA2 even though it also
            // contains "WPA".
            for (int i = securities.length - 2; i >= 0; --i) {    // -2 to eliminate open security
                if (capabilities.contains(securities[i].toString())) {
                    return securities[i];
                }
            }
        }
        return WifiSecurity.OPEN;
    }

    public static boolean isPotentialHotspot(WifiConfiguration configuration) {
        // Counts as a potential hotspot when key management is open, or when it allows both
        // IEEE8021X and WPA_EAP together.
        boolean isHotspot =
                configuration.allowedKeyManagement.get(KeyMgmt.NONE) ||
                (configuration.allowedKeyManagement.get(KeyMgmt.IEEE8021X)
                        && configuration.allowedKeyManagement.get(KeyMgmt.WPA_EAP));
        return isHotspot;
    }

    public static int getHigherPriority(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return 0;
        }
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        if (networks == null) {
            return 0;
        }
        int higherPriority = 0;
        for (WifiConfiguration configuration : networks) {
            if (configuration.priority > higherPriority) {
                higherPriority = configuration.priority;
            }
        }
        // Returns one above the highest saved priority, for example 8 for saved priorities 3 and
        // 7, and 1 for an empty list. It returns 0 when the manager or the list is null. A saved
        // Integer.MAX_VALUE, as set by makeOrangeHotSpotConfiguration, is returned as it is, since
        // no int is above it.
        if (higherPriority < Integer.MAX_VALUE) {
            higherPriority++;
        }
        return higherPriority;
    }

    /**
     * Set the default orange hotspot SSID, use for all over the module
     */
    public static void setOrangeHotSpotSSID(String orangeHotSpotSSID) {
        sOrangeHotspotSSID = orangeHotSpotSSID;
    }

    /**
     * Check whether we are connected on orange hotspot, either secure or open
     * @param context
     * @return true is connected on orange open hotspot, false otherwise
     */
    public static boolean isOrangeHotSpot(final Context context) {
        if (context == null) {
            return false;
        }
        WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        String ssid = null;
        if (info != null) {
            ssid = info.getSSID();
        }
        // A missing WifiInfo or SSID becomes the empty string before the comparison.
        return sOrangeHotspotSSID.equalsIgnoreCase(convertFromQuotedString(ssid));
    }

    /**
     * Check whether a WifiConfiguration designate Orange open hotspot
     * @param configuration
     * @return true is Wifi Configuration is an Orange open hotspot
     */
    public static boolean isOrangeHotSpot(final WifiConfiguration configuration) {
        if (configuration == null) {
            return false;
        }
        // Matches only open configurations whose stored SSID equals the quoted hotspot SSID,
        // ignoring case.
        return (getWifiSecurityFromConfiguration(configuration) == SecurityType.NONE)
                && convertToQuotedString(sOrangeHotspotSSID).equalsIgnoreCase(configuration.SSID);
    }

    /**
     * Check whether a ScanResult designates an Orange open hotspot
     * @param result
     * @return true if the ScanResult designates an Orange open hotspot, false otherwise
     */
    public static boolean isOrangeHotSpot(ScanResult result) {
        if (result == null) {
            return false;
        }
        return (getWifiSecurityFromScanResult(result) == WifiSecurity.OPEN) && isOrangeHotSpotSSID(result.SSID);
    }

    public static boolean isOrangeHotSpotSSID(final String ssid) {
        return sOrangeHotspotSSID.equalsIgnoreCase(convertFromQuotedString(ssid));
    }

    public static boolean hasOrangeHotSpotInRange(Context context) {
        final WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if ((manager != null) && manager.isWifiEnabled()) {
            List<ScanResult> list = null;
            // Scan results are read only when no scan permission still needs requesting. Otherwise
            // the list stays null and the "No scan results" path is taken.
            if (PermissionUtil.shouldRequestPermission(context, PermissionUtil.WIFI_SCAN_PERMISSIONS) == false) {
                list = manager.getScanResults();
            }
            if (list == null) {
                OLog.d(TAG, "WifiTools.hasOrangeHotSpotInRange() - No scan results");
            } else {
                for (ScanResult entry : list) {
                    if ((entry != null) && isOrangeHotSpot(entry)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Get the Orange open hotspot wifi configuration
     * if no orange open hotspot is yet configured, this method add a WifiConfiguration
     * for open orange hotspot
     * @param manager
     * @return the WifiConfiguration for orange open hotspot
     */
    public static WifiConfiguration getOrangeHotSpotNetwork(final WifiManager manager) {
        WifiConfiguration configuration = null;
        if (manager == null) {
            return null;
        }
        List<WifiConfiguration> list = manager.getConfiguredNetworks();
        if (list != null) {
            for (WifiConfiguration entry : list) {
                if (isOrangeHotSpot(entry)) {
                    configuration = entry;
                    break;
                }
            }
        }
        if (configuration == null) {
            configuration = makeOrangeHotSpotConfiguration();
            // addNetwork returns -1 on failure. On success the new id is written back so the
            // returned configuration can be enabled by id. The configuration is not persisted
            // here.
            int network = manager.addNetwork(configuration);
            if (network == -1) {
                OLog.d(TAG, "WifiTools.getOrangeHotSpotNetwork() - Failed to create");
                configuration = null;
            } else {
                configuration.networkId = network;
            }
        }
        return configuration;
    }

    /**
     * Remove all Orange open hotspots from pre-saved list (to forget identifier)
     * @param context
     * @return true if the operation succeeded, false if at least one hotspot remotion failed
     */
    public static boolean forgetAllOrangeHotSpots(Context context) {
        final WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return forgetAllOrangeHotSpots(manager);
    }

    /**
     * Remove all Orange open hotspots from pre-saved list (to forget identifier)
     * @param manager
     * @return true if the operation succeeded, false if at least one hotspot remotion failed
     */
    public static boolean forgetAllOrangeHotSpots(final WifiManager manager) {
        boolean success = true;
        if (manager != null) {
            List<WifiConfiguration> list = manager.getConfiguredNetworks();
            if (list != null) {
                for (WifiConfiguration entry : list) {
                    if (isOrangeHotSpot(entry)) {
                        // The &= keeps removing the remaining hotspots after a failure while still
                        // reporting false at the end.
                        success &= manager.removeNetwork(entry.networkId);
                    }
                }
            } else {
                // An unreadable list counts as failure here, unlike enableAllAP, which returns
                // true in that case.
                success = false;
            }
        }
        return success;
    }

    public static boolean saveWificonfigurationWithoutHotspot(Context context){
        final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final String currentSSID = getCurrentSSID(context);
        boolean isConnectedToHotspot = isOrangeHotSpotSSID(currentSSID);
        // Short-circuit order matters: nothing is forgotten or re-enabled while connected to the
        // hotspot. APs are re-enabled only if every hotspot removal succeeded, and the
        // configuration is saved only if both steps succeed.
        if (!isConnectedToHotspot && forgetAllOrangeHotSpots(wifi) && enableAllAP(wifi)) {
            return wifi.saveConfiguration();
        }
        return false;
    }

    /**
     * Create a WifiConfiguration that represent an Orange open hotspot
     */
    private static WifiConfiguration makeOrangeHotSpotConfiguration() {
        // SSID is set and "open" (NONE / NONE) with higher priority
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.allowedAuthAlgorithms.clear();
        configuration.allowedKeyManagement.clear();
        configuration.allowedGroupCiphers.clear();
        configuration.allowedPairwiseCiphers.clear();
        configuration.allowedProtocols.clear();
        configuration.allowedKeyManagement.set(KeyMgmt.NONE);
        configuration.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
        configuration.SSID = convertToQuotedString(sOrangeHotspotSSID);
        configuration.hiddenSSID = false;
        configuration.status = WifiConfiguration.Status.ENABLED;
        // This is the largest int, so no other saved network can be ranked above this one.
        configuration.priority = 0x7FFFFFFF;  // set : higher priority (Integer.MAX_VALUE)
        return configuration;
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // Tools
    /////////////////////////////////////////////////////////////////////////////////////
    public static String convertToQuotedString(String string) {
        if (TextUtils.isEmpty(string)) {
            return EMPTY_STRING;
        }
        final int lastPos = string.length() - 1;
        // An already quoted string is returned unchanged. For a single '"' the first and last
        // characters are the same one, so it yields the empty string. For example, abc becomes
        // "abc" with quotes added.
        if (string.charAt(0) == '"' && string.charAt(lastPos) == '"') {
            if (lastPos == 0) {
                return EMPTY_STRING; // Consider a lonely '"' as the empty string
            }
            return string;
        }
        return "\"" + string + "\"";
    }

    /**
     * Null or empty input yields the empty string. Only one pair of surrounding quotes is removed,
     * so "abc" in quotes gives abc.
     */
    public static String convertFromQuotedString(String string) {
        if (TextUtils.isEmpty(string)) {
            return EMPTY_STRING;
        }
        if (string.length() > 1 && string.startsWith("\"") && string.endsWith("\"")) {
            string = string.substring(1, string.length() - 1);
        }
        return string;
    }

    public static void logPreferredList(String tag, Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return;
        }
        List<WifiConfiguration> preferredNetworks = manager.getConfiguredNetworks();
        logPreferredList(tag, preferredNetworks);
    }

    public static void logPreferredList(String tag, List<WifiConfiguration> preferredNetworks) {
        OLog.v(tag, "Access-Point list : (NetId-SSID-Priority-Status-Hidden)");
        if (preferredNetworks == null) {
            return;
        }
        for (WifiConfiguration eachConfiguration : preferredNetworks) {
            OLog.v(tag, "    " + eachConfiguration.networkId +
                    "-" + eachConfiguration.SSID +
                    "-" + eachConfiguration.priority +
                    "-" + eachConfiguration.status +
                    "-" + eachConfiguration.hiddenSSID);
            // The key itself is never logged, only whether one is set
            OLog.v(tag, "        Key = " + (eachConfiguration.preSharedKey != null ? "***" : null));
        }
    }
    
    public static int getWifiBearerStatus(Context context) {
        if (context == null) {
            return WifiManager.WIFI_STATE_UNKNOWN;
        }
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getWifiState();
    }
}
