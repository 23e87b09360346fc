/*
 * Compile-time limits and antenna identifiers, inlined into FunBox2Step6Capabilities: admin
 * passwords span 4 to 32, and names go up to 64.
 */
package com.orange.liveboxmanager.business.liveboxes.funbox2step6

object Funbox2Step6Constants {

    const val ADMIN_PASSWORD_MIN_LENGTH = 4
    const val ADMIN_PASSWORD_MAX_LENGTH = 32
    const val MAX_DEVICE_NAME_LENGTH = 64
    const val MAX_CONTACT_NAME_LENGTH = 64
    const val PHYSICAL_WIFI_ANTENNA_ONE = "wifi0_bcm"
    const val PHYSICAL_WIFI_ANTENNA_TWO = "wifi1_bcm"

}
