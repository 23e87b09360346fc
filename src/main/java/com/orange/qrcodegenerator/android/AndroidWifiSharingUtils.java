package com.orange.qrcodegenerator.android;

import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode;

/**
 * Builds the "WIFI:" network string read by Android QR scanners. For example, SSID "Home",
 * password "a;b" and WPA give WIFI:S:Home;T:WPA;P:a\;b;;
 */
public final class AndroidWifiSharingUtils {

    private static final String WIFI_VALUE = "WIFI:";
    private static final String SSID_TAG = "S:";
    private static final String AUTHENT_TAG = "T:";
    private static final String PASSWORD_TAG = "P:";
    private static final char SEPARATOR = ';';

    public static final String AUTHENT_WEP = "WEP";
    public static final String AUTHENT_WPA = "WPA";
    public static final String AUTHENT_NO_PASS = "nopass";

    private AndroidWifiSharingUtils() {
        /* prevent instantiation */
    }

    /**
     * Generate the authentication value normalized to generate the Android reading QRCode.
     *
     * @param ssid     SSID value (not null)
     * @param password password value (not null)
     * @param secMode  security mode value
     *
     * @return value to use for the generation of the QRCode
     */
    public static String buildAndroidAccessValue(final String ssid,
                                                 final String password,
                                                 final LiveboxWiFiSecurityMode secMode) {
        final StringBuilder authentValue = new StringBuilder();
        authentValue.append(WIFI_VALUE);
        authentValue.append(SSID_TAG).append(qrCodeEscape(ssid)).append(SEPARATOR);
        authentValue.append(AUTHENT_TAG);
        // A null mode leaves the T field empty instead of reaching the switch in cleanSecMode,
        // which would throw.
        if (password.length() == 0) {
            authentValue.append(AUTHENT_NO_PASS);
        } else if (secMode != null) {
            authentValue.append(cleanSecMode(secMode));
        }
        authentValue.append(SEPARATOR);
        authentValue.append(PASSWORD_TAG);
        authentValue.append(qrCodeEscape(password)).append(SEPARATOR);
        // The second separator closes the whole record, giving the trailing ";;".
        authentValue.append(SEPARATOR);

        return authentValue.toString();
    }

    private static String qrCodeEscape(final CharSequence charSequence) {
        final StringBuilder cleaned = new StringBuilder();
        for (int i = 0; i < charSequence.length(); i++) {
            // Backslash-escapes the delimiters ':' and ';' and the escape character itself, so
            // they stay inside the field value.
            if (':' ==  charSequence.charAt(i) || ';' == charSequence.charAt(i) || '\\' == charSequence.charAt(i)) {
                cleaned.append('\\');
            }
            cleaned.append(charSequence.charAt(i));
        }

        return cleaned.toString();
    }

    /**
     * Adapt the security mode value to the Android accepted value.
     *
     * @param secMode security mode value
     *
     * @return appropriate value or "nopass" for any other mode
     */
    public static String cleanSecMode(final LiveboxWiFiSecurityMode secMode) {
        String cleaned = "";

        // Every mode not listed maps to "nopass", and a null mode throws here.
        switch (secMode) {
            case WPA_PSK_TKIP:
            case WPA2_PSK_AES:
            case WPA_WPA2:
                cleaned = AUTHENT_WPA;
                break;
            case WEP_64:
            case WEP_128:
                cleaned = AUTHENT_WEP;
                break;
            default:
                cleaned = AUTHENT_NO_PASS;
                break;
        }

        return cleaned;
    }
}
