/*
 * Holds the fixed limits and both radio interface names read by FunBox2Step5Capabilities. Unlike
 * in the first model, both names are non-null constants.
 */
package com.orange.liveboxmanager.business.liveboxes.funbox2step5

internal object Funbox2Step5Constants {
	const val ADMIN_PASSWORD_MAX_LENGTH = 32
	const val ADMIN_PASSWORD_MIN_LENGTH = 4
	const val MAX_CONTACT_NAME_LENGTH = 64
	const val MAX_DEVICE_NAME_LENGTH = 64
	const val PHYSICAL_WIFI_ANTENNA_ONE = "wifi0_ath"
	const val PHYSICAL_WIFI_ANTENNA_TWO = "wifi1_ath"
}
