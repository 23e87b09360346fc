/*
 * Wraps a nullable list of LiveboxWifiInfos and answers lookups over it: by band, BSSID or SSID
 * (first match only), the combined Wi-Fi status, and the key for a given network. Each method
 * treats a null list as empty and returns null, false, an empty list or UNKNOWN.
 */
package com.orange.liveboxmanager.business.datamodel

import java.io.Serializable

data class LiveboxWifiInfosList @JvmOverloads constructor(val allWifiInfos: ArrayList<LiveboxWifiInfos>? = ArrayList()): Serializable {

    /**
     * The no-argument primary constructor supplies a new empty list, so the info is added to it.
     */
    constructor(info: LiveboxWifiInfos): this(){
        if(allWifiInfos != null) {
            allWifiInfos.add(info)
        }
    }

    fun addWifiInfo(info: LiveboxWifiInfos){
        allWifiInfos?.add(info)
    }

    /**
     * Find the wifi info object with the specific BandFrequency
     * @param frequency The wifi band frequency
     * @return LiveboxWifiInfos the wifi object matching with the band frequency
     */
    fun findWifiInfoByFrequency(frequency: ILiveboxDevice.LinkType): LiveboxWifiInfos? {
        return allWifiInfos?.firstOrNull { it.bandFrequency == frequency }
    }

    fun findWifiInfoByBSSID(aBSSID: String?): LiveboxWifiInfos? {
        // The comparison ignores case. A null bSSID matches only a null aBSSID.
        return allWifiInfos?.firstOrNull { it.bSSID.equals(aBSSID, true) }
    }

    fun findWifiInfoBySSID(aSSID: String?): LiveboxWifiInfos? {
        return allWifiInfos?.firstOrNull { it.sSID.equals(aSSID, true) }
    }

    /**
     * Returns false both when no entry has this band and when its flag is null.
     */
    fun isAutoChannelEnabled(linkType: ILiveboxDevice.LinkType): Boolean {
        return findWifiInfoByFrequency(linkType)?.isAutoChannelEnabled ?: false
    }

    /**
     * Keeps null BSSIDs and follows the list order.
     */
    fun getAllBSSIDs(): ArrayList<String?> {
        val bssids = ArrayList<String?>()
        allWifiInfos?.forEach {
            bssids.add(it.bSSID)
        }
        return bssids
    }

    /**
     * Only 2.4 GHz and 5 GHz entries count, OR-ed together. With 2.4 GHz disabled and 5 GHz
     * enabled the result is AVAILABLE, with both disabled UNAVAILABLE, and with no such entry it
     * stays UNKNOWN.
     */
    fun getWifiStatus(): LiveboxServiceStatus {
        var returnValue = LiveboxServiceStatus.UNKNOWN
        var status: Boolean? = null
        allWifiInfos?.forEach {
            if(it.bandFrequency == ILiveboxDevice.LinkType.WIFI_2_4GHZ || it.bandFrequency == ILiveboxDevice.LinkType.WIFI_5GHZ) {
                // OR aggregation
                if (status == null) status = it.isEnabled
                else status = status!! || it.isEnabled
            }
        }
        if(status != null) returnValue = if(status as Boolean) LiveboxServiceStatus.AVAILABLE else LiveboxServiceStatus.UNAVAILABLE
        return returnValue
    }

    /**
     * A BSSID match wins, and the SSID is tried only when none matches. Under NO_SECURITY the key
     * returned is "".
     */
    fun getWifiKeyValue(bssid: String?, ssid: String?): String? {
        val wifiWithBSSID = findWifiInfoByBSSID(bssid)
        return if (wifiWithBSSID != null) {
            wifiWithBSSID.getAppliedSecurityKey()
        }else{
            findWifiInfoBySSID(ssid)?.getAppliedSecurityKey()
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other is LiveboxWifiInfosList) {
            // Compares the lists element by element using LiveboxWifiInfos.equals.
            allWifiInfos == other.allWifiInfos
        }else {
            false
        }
    }

    override fun hashCode(): Int {
        return allWifiInfos?.hashCode() ?: 0
    }

}
