package com.orange.liveboxmanager.business.datamodel

/**
 * DataModel for Livebox addon mode
 */
data class LiveboxAddOnMode(
    val currentState: String = "",
    val lastStateChange: String = "",
    val active: Boolean = false,
    val addonMACAddress: String = ""
)
