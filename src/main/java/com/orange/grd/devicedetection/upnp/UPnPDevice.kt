package com.orange.grd.devicedetection.upnp

/**
 * A device that answered the SSDP search: its address, the LOCATION of its description, and the
 * description fields read by [update].
 */
class UPnPDevice(val hostAddress: String, ssdpResponse: String) {

    val location: String = Regex("^LOCATION:\\s*(\\S+)", setOf(RegexOption.IGNORE_CASE, RegexOption.MULTILINE))
        .find(ssdpResponse)?.groupValues?.get(1) ?: ""

    var macAddress: String? = null
    var friendlyName: String? = null
    var deviceType: String? = null
    var modelName: String? = null
    var manufacturer: String? = null

    /** Reads the first friendlyName, deviceType, modelName and manufacturer of the XML description. */
    fun update(description: String) {
        fun tag(name: String) = Regex("<$name>\\s*([^<]*?)\\s*</$name>").find(description)?.groupValues?.get(1)
        friendlyName = tag("friendlyName") ?: friendlyName
        deviceType = tag("deviceType") ?: deviceType
        modelName = tag("modelName") ?: modelName
        manufacturer = tag("manufacturer") ?: manufacturer
    }
}
