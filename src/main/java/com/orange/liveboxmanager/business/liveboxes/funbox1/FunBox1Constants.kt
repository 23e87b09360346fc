/*
 * Holds the fixed length limits and radio interface names that FunBox1Capabilities hands out.
 */
package com.orange.liveboxmanager.business.liveboxes.funbox1

internal object FunBox1Constants {
	const val ADMIN_PASSWORD_MAX_LENGTH = 32
	const val ADMIN_PASSWORD_MIN_LENGTH = 4
	const val MAX_CONTACT_NAME_LENGTH = 64
	const val MAX_DEVICE_NAME_LENGTH = 64
	const val PHYSICAL_WIFI_ANTENNA_ONE = "wifi0_bcm"
	/**
	 * A nullable val rather than const val, since a const cannot hold null.
	 */
	val PHYSICAL_WIFI_ANTENNA_TWO: String? = null // this Livebox does not have 2 WiFi antennas
}
