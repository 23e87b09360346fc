package com.orange.grd.devicedetection.upnp

/**
 * Class representing an association of a MAC address and the last time it has been checked
 */
class MacEntry(val lastCheckTime: Long, val macAdress: String)
