/*
 * Coarse Wi-Fi security modes, plus UNSUPPORTED and NO_SECURITY cases.
 */
package com.orange.liveboxmanager.business.datamodel

enum class LiveboxSimpleWiFiSecurityMode {
    UNSUPPORTED,
    NO_SECURITY,
    WEP,
    WPA
}
