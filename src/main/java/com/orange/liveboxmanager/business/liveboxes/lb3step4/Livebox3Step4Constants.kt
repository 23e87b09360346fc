/*
 * Holds the fixed antenna names and length limits that Livebox3Step4Capabilities returns through
 * its properties.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step4

internal object Livebox3Step4Constants {
    const val PHYSICAL_WIFI_ANTENNA_ONE = "wifi0_ath"
    const val PHYSICAL_WIFI_ANTENNA_TWO = "wifi1_ath"
    const val MAX_DEVICE_NAME_LENGTH = 64
    const val MAX_CONTACT_NAME_LENGTH = 64
    const val ADMIN_PASSWORD_MIN_LENGTH = 4
    const val ADMIN_PASSWORD_MAX_LENGTH = 32
}
