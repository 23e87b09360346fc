package com.orange.liveboxmanager.business.datamodel

/**
 * Security mode of a wifi network.
 */
enum class LiveboxWiFiSecurityMode {
    /**
     * Declaration order sets ordinal and compareTo order, so reordering changes both.
     */
    UNSUPPORTED,
    NO_SECURITY,
    WEP_64,
    WEP_128,
    WPA_PSK_TKIP,
    WPA_WPA2,
    WPA2_PSK_AES
}
