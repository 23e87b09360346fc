package com.orange.orangeconnect.lib.utilities;

import com.orange.orangeconnect.lib.connection.SecurityType;

/**
 * *************************************************************************************************
 * A collection of wifi security related utilities.
 * *************************************************************************************************
 */
public final class WifiSecurityUtils {

    private static final int WEP_40_KEY_LENGTH = 10;

    private static final int WEP_104_KEY_LENGTH = 26;

    private static final int WEP_232_KEY_LENGTH = 58;

    private static final int WPA_KEY_MINIMUM_LENGTH = 8;

    private WifiSecurityUtils() {
        // empty private constructor to prevent this class to be instantiated
    }

    /**
     * Tells if the security key seems correctly formatted according to the specified security type
     *
     * @param security security type of the securityKey
     * @param key      security key to test.
     * @return true if securityKey seems correctly formatted, false otherwise.
     */
    public static boolean isValidSecurityKey(String key, SecurityType security) {
        if (security == SecurityType.WEP) {
            // if security is WEP
            return isValidWepKey(key);
        } else if (security == SecurityType.WPA_PSK || security == SecurityType.WPA2_PSK) {
            // if security is WPA/WPA2
            return isValidWpaKey(key);
        } else {
            // no key needed
            return true;
        }
    }

    /**
     * Tells if the {@code securityKey} string seems to be a WEP key.
     * <p>
     * The key MUST be 10, 26 or 58 characters long and contain ONLY hexadecimal characters
     * (case insensitive).
     * </p>
     *
     * @param securityKey The security key to test
     * @return boolean true: the key is a WEP key, false: the key is not a WEP key
     */
    public static boolean isValidWepKey(String securityKey) {
        // check that the key has a WEP key length
        if (securityKey == null) {
            return false;
        }
        int length = securityKey.length();
        if (length != WEP_40_KEY_LENGTH && length != WEP_104_KEY_LENGTH && length != WEP_232_KEY_LENGTH) {
            return false;
        }

        // check that the WEP Key contains only Hex
        // we need to check if ascii char is between 0-9, A-F or a-f
        //
        // ASCII Table (Dec and Char):
        // 0: 48 -> 9: 57
        // A: 65 -> F: 70
        // a: 97 -> f:102
        for (int i = securityKey.length() - 1; i >= 0; i--) {
            char v = securityKey.charAt(i);
            // test whether the char is not in range 0-9, a-f or A-F
            if (v < '0' || v > '9') {
                if (v < 'A' || v > 'F') {
                    if (v < 'a' || v > 'f') {
                        // if the char is invalid, the key is not valid for WEP
                        return false;
                    }
                }
            }

        }
        // If all characters in the securityKey are Hex, then the key is WEP

        return true;

    }

    /**
     * Check that WPA key length is greater or equal to 8.
     *
     * @param securityKey : WPA key to check
     * @return true : securityKey is considered as a valid WPA key; false : securityKey is not a
     * valid WPA key.
     */
    public static boolean isValidWpaKey(String securityKey) {
        return securityKey != null && securityKey.length() >= WPA_KEY_MINIMUM_LENGTH;
    }

}
