/*
 * Maps the interface names stored in its fields to a link type, an Ethernet port number or a WLAN
 * radio name. Each Wi-Fi interface field is paired with a radio field. Lookups compare the name
 * with the Wi-Fi fields in declaration order, so if two fields hold the same name, the first match
 * wins. Ethernet membership is checked last.
 */
package com.orange.liveboxmanager.business.datamodel

import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.LinkType

data class LiveboxInterfaces (
        override var wifi24GhzInterface: String = "",
        var wifi24GhzWlanRadio: String = "",
        override var wifi5GhzInterface: String = "",
        var wifi5GhzWlanRadio: String = "",
        override var wifiGuest24GhzInterface: String = "",
        var wifiGuest24GhzWlanRadio: String = "",
        override var wifiGuest5GhzInterface: String = "",
        var wifiGuest5GhzWlanRadio: String = "",
        var ethernetInterfaces: List<String> = ArrayList()) : ILiveboxInterfaces {

    override fun getLinkTypeFromInterfaceName(interfacesName: String): ILiveboxDevice.LinkType {
        var type = LinkType.UNKNOWN
        // An empty name returns UNKNOWN here; without this check it would match any Wi-Fi field
        // still holding its default empty string.
        if (!interfacesName.isEmpty()) {
            when (interfacesName) {
                wifi24GhzInterface -> type = LinkType.WIFI_2_4GHZ
                wifi5GhzInterface -> type = LinkType.WIFI_5GHZ
                wifiGuest24GhzInterface -> type = LinkType.WIFI_GUEST_2_4GHZ
                wifiGuest5GhzInterface -> type = LinkType.WIFI_GUEST_5GHZ
                else -> {
                    // Only reached when no Wi-Fi field matches, so a name present in both a Wi-Fi
                    // field and this list counts as Wi-Fi.
                    if (ethernetInterfaces.contains(interfacesName)) {
                        type = LinkType.ETHERNET
                    }
                }
            }
        }
        return type
    }

    // Ethernet ports are numbered from 1, in the order of ethernetInterfaces
    override fun getEthernetPortFromInterfaceName(interfacesName: String): Int? {
        val indexOf = ethernetInterfaces.indexOf(interfacesName)
        // With ethernetInterfaces [eth1, eth2], eth2 is at index 1 and gives port 2; an absent
        // name gives index -1 and null.
        return if (indexOf > -1) {
            indexOf + 1
        } else {
            null
        }
    }

    override fun getWlanRadioByInterfaceName(interfaceName: String): String? {
        // Uses the same branch order as getLinkTypeFromInterfaceName but returns the paired radio
        // field; Ethernet and unknown names give null.
        return when (interfaceName) {
            wifi24GhzInterface -> wifi24GhzWlanRadio
            wifi5GhzInterface -> wifi5GhzWlanRadio
            wifiGuest24GhzInterface -> wifiGuest24GhzWlanRadio
            wifiGuest5GhzInterface -> wifiGuest5GhzWlanRadio
            else -> null
        }
    }

    fun isEmpty(): Boolean {
        // Radio fields are not checked, so an object with only radio names set still counts as
        // empty.
        return wifi24GhzInterface.isEmpty() &&
                wifi5GhzInterface.isEmpty() &&
                wifiGuest24GhzInterface.isEmpty() &&
                wifiGuest5GhzInterface.isEmpty() &&
                ethernetInterfaces.isEmpty()
    }
}
