/*
 * Holds one band reading: band name, timestamp text, integer value and association flag.
 */
package com.orange.liveboxmanager.business.datamodel.internal

data class RoamInfo(
        var band: String = "",
        var timestamp: String = "",
        var value: Int = 0,
        var assoc: Boolean = false
)
