package com.orange.liveboxmanager.business.datamodel

/**
 * Internal interface for Livebox interfaces.
 */
interface ILiveboxInterfaces {
    /**
     * The 5GHz Wi-Fi interface name used by this Livebox
     */
    val wifi5GhzInterface: String?
    /**
     * The 2.4GHz Wi-Fi interface name used by this Livebox
     */
    val wifi24GhzInterface: String?
    /**
     * The 5GHz guest Wi-Fi interface name used by this Livebox
     */
    val wifiGuest5GhzInterface: String?
    /**
     * The 2.4GHz guest Wi-Fi interface name used by this Livebox
     */
    val wifiGuest24GhzInterface: String?

    fun getLinkTypeFromInterfaceName(interfacesName: String): ILiveboxDevice.LinkType?
    fun getEthernetPortFromInterfaceName(interfacesName: String): Int?
    /**
     * Return the radio name for the associated wlan interface
     */
    fun getWlanRadioByInterfaceName(interfaceName : String): String?
}
