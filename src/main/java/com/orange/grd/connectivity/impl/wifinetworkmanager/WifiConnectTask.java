package com.orange.grd.connectivity.impl.wifinetworkmanager;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.orange.tools.logger.Logger;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Class to manage connection on a wifi given SSID and passphrase
 */
public final class WifiConnectTask extends AsyncTask<String, Object, Object> {
    /** Android log tag. */
    private static final String TAG = WifiConnectTask.class.getSimpleName();

    /**
     * Matches one or more hex digits in either case. An empty string never matches.
     */
    private static final Pattern HEX_DIGITS = Pattern.compile("[0-9A-Fa-f]+");

    private String mSSID;

    /** WifiManager used to connect. */
    private final WifiManager mWifiManager;

    private String mPassword;

    /**
     * Class constructor.
     *
     * @param wifiManager the WifiManager instance to use to manage WiFi connections.
     */
    public WifiConnectTask(WifiManager wifiManager) {
        this.mWifiManager = wifiManager;
    }


    /**
     * Arguments are network type, SSID and password, in that order. The task always returns null,
     * so callers learn nothing from the result.
     */
    @Override
    protected Object doInBackground(String... args) {

        // Initializing mSSID and mPassword
        if (args.length < 3) {
            // With fewer than three arguments nothing is configured and wi-fi is left as it is.
            return null;
        }
        // An unknown type string falls back to an open network.
        NetworkType networkType = NetworkType.fromString(args[0]);
        mSSID = args[1];
        mPassword = args[2];

        // Enabling Wifi connection
        if (!mWifiManager.isWifiEnabled()) {
            Logger.i(TAG, "Enabling wi-fi...");
            boolean enabling = mWifiManager.setWifiEnabled(true);
            if (!enabling) {
                Logger.w(TAG, "Wi-fi could not be enabled!");
                return null;
            }
            Logger.i(TAG, "Wi-fi enabled");
            // Wait for Wifi to be enabled. Our timeout is 10 seconds.
            int waitForWifiTimeout = 10;
            // Polls once per second and gives up after ten failed checks, about ten seconds in
            // all.
            int waited = 0;
            while (!mWifiManager.isWifiEnabled()) {
                if (waited >= waitForWifiTimeout) {
                    Logger.i(TAG, "Took too long to enable wi-fi, quitting");
                    return null;
                }
                Logger.i(TAG, "Still waiting for wi-fi to enable...");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    // The interrupt flag is restored, so each later sleep throws at once and the
                    // remaining checks run without delay until the timeout count is reached.
                    Thread.currentThread().interrupt();
                }
                waited++;
            }
        }

        // Choosing type of connection depending on security type
        if (networkType.equals(NetworkType.NO_PASSWORD)) {
            changeNetworkUnEncrypted();
        } else if (mPassword != null && !mPassword.isEmpty()) {
            if (networkType.equals(NetworkType.WEP)) {
                changeNetworkWEP();
            } else if (networkType.equals(NetworkType.WPA)) {
                changeNetworkWPA();
            }
        }

        return null;
    }

    /**
     * Setup a new WiFi network.
     *
     * @param config the WifiConfiguration object describing the network to join.
     */
    private void updateNetwork(WifiConfiguration config) {
        // A saved network with the same SSID string is removed first, so the new configuration
        // replaces it instead of adding a second entry.
        Integer foundNetworkID = findNetworkInExistingConfig(mWifiManager, config.SSID);
        if (foundNetworkID != null) {
            Logger.i(TAG, "Removing old configuration for network " + config.SSID);
            mWifiManager.removeNetwork(foundNetworkID);
            mWifiManager.saveConfiguration();
        }
        // addNetwork returns -1 on failure. Passing true to enableNetwork disables the other
        // networks, so the device associates with this one.
        int networkId = mWifiManager.addNetwork(config);
        if (networkId >= 0) {
            boolean enabled = mWifiManager.enableNetwork(networkId, true);
            if (enabled) {
                Logger.i(TAG, "Associating to network " + config.SSID);
                mWifiManager.saveConfiguration();
            } else {
                Logger.w(TAG, "Failed to enable network " + config.SSID);
            }
        } else {
            Logger.w(TAG, "Unable to add network " + config.SSID);
        }
    }

    /**
     * Starts from a fresh configuration with every allowed-set cleared. An all-hex SSID is kept as
     * is; any other SSID is quoted. An empty SSID becomes null.
     */
    private WifiConfiguration changeNetworkCommon() {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // No length list is given, so an all-hex SSID of any length stays unquoted. For example,
        // CAFE stays CAFE, while Home becomes "Home".
        config.SSID = quoteNonHex(mSSID);

        return config;
    }

    private void changeNetworkWEP() {
        WifiConfiguration config = changeNetworkCommon();
        // Keys of 10, 26 or 58 hex digits are passed as raw hex. Anything else, such as a
        // 5-character text key, is quoted as a string.
        config.wepKeys[0] = quoteNonHex(mPassword, 10, 26, 58);
        config.wepTxKeyIndex = 0;
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        updateNetwork(config);
    }

    private void changeNetworkWPA() {
        WifiConfiguration config = changeNetworkCommon();
        // Exactly 64 hex digits are passed as a raw key. Any other password is quoted as a
        // passphrase.
        config.preSharedKey = quoteNonHex(mPassword, 64);
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);  // For WPA
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);  // For WPA2
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        updateNetwork(config);
    }

    private void changeNetworkUnEncrypted() {
        WifiConfiguration config = changeNetworkCommon();
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        updateNetwork(config);
    }

    /**
     * Look for an existing configured network with the given SSID.
     * <p>
     * You may need {@code ACCESS_COARSE_LOCATION} or {@code ACCESS_FINE_LOCATION} privilege to get a result.
     *
     * @param wifiManager the WifiManager instance to test with.
     * @param networkSSID the network SSID to check.
     * @return the network id if found, else null.
     */
    private static Integer findNetworkInExistingConfig(WifiManager wifiManager, String networkSSID) {
        try {
            List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
            if (existingConfigs != null) {
                for (WifiConfiguration existingConfig : existingConfigs) {
                    if (existingConfig.SSID != null && existingConfig.SSID.equals(networkSSID)) {
                        return existingConfig.networkId;
                    }
                }
            }
        } catch (SecurityException e) {
            // If we have failed due to a security exception, this means we should consider that network as not configured yet.
        }
        return null;
    }

    /**
     * Quotes the string if needed.
     * <p>
     * Must be double-quoted to avoid interpreted as hex strings.
     *
     * @param s The string to format.
     * @param lengths The allowed lengths. Can be empty.
     * @return The formatted string.
     */
    private static String quoteNonHex(String s, int... lengths) {
        // An empty length list accepts all-hex input of any length.
        return isHexOfLength(s, lengths) ? s : convertToQuotedString(s);
    }

    /**
     * Null or empty input gives null. A string that already starts and ends with a quote is
     * returned unchanged; "abc" becomes "\"abc\"".
     */
    private static String convertToQuotedString(String s) {
        if (s != null && !s.isEmpty()) {
            // Add quotes if the first or last characters are not already quotes.
            if ((s.charAt(0) != '"') || (s.charAt(s.length() - 1) != '"')) {
                return '"' + s + '"';
            }
        } else {
            return null;
        }
        return s;
    }

    /**
     * Return if a character sequence has an allowed hexadecimal length.
     *
     * @param value The character sequence to test.
     * @param allowedLengths The allowed lengths, if any.
     * @return {@code true} if hex and allowed length, {@code false} otherwise.
     */
    private static boolean isHexOfLength(CharSequence value, int... allowedLengths) {
        // Null and non-hex input fail before any length is checked.
        if (value == null || !HEX_DIGITS.matcher(value).matches()) {
            return false;
        }
        if (allowedLengths.length == 0) {
            return true;
        }
        for (int length : allowedLengths) {
            if (value.length() == length) {
                return true;
            }
        }
        return false;
    }

}
