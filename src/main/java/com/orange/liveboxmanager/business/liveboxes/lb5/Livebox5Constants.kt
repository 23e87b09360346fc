/*
 * Holds Livebox 5 limits, physical WiFi antenna names and the admin password regex, whose
 * minimum-length quantifier is built from ADMIN_PASSWORD_MIN_LENGTH, giving {8,}.
 */
package com.orange.liveboxmanager.business.liveboxes.lb5

object Livebox5Constants {
    const val ADMIN_PASSWORD_MIN_LENGTH = 8
    const val ADMIN_PASSWORD_MAX_LENGTH = 32
    const val MAX_DEVICE_NAME_LENGTH = 64
    const val MAX_CONTACT_NAME_LENGTH = 64
    const val PHYSICAL_WIFI_ANTENNA_ONE = "wifi0_bcm"
    const val PHYSICAL_WIFI_ANTENNA_TWO = "wifi0_quan"
    const val ADMIN_PASSWORD_VALIDITY_PATTERN = "^((?=.*[A-Z])|(?=.*\\d)|(?=.*" +
            "[ !#$%&'()*+,-./:]))" +
            "[a-zA-Z\\d !#$%&'()*+,-./:]" +
            "{${ADMIN_PASSWORD_MIN_LENGTH},}$"
}
