package com.orange.liveboxmanager.business.liveboxes.lb2step5

/**
 * Same values as Livebox2Step4Constants. Change both if the firmwares diverge.
 */
object Livebox2Step5Constants {
    // A few metrics regarding capabilities of Liveboxes with step5 version
    const val MAX_DEVICE_NAME_LENGTH = 64
    const val MAX_CONTACT_NAME_LENGTH = 64
    const val ADMIN_PASSWORD_MIN_LENGTH = 4
    const val ADMIN_PASSWORD_MAX_LENGTH = 32
    const val PHYSICAL_WIFI_ANTENNA_ONE = "wifi0_ath"
    const val PHYSICAL_WIFI_ANTENNA_TWO = "wifi1_ath"
}
