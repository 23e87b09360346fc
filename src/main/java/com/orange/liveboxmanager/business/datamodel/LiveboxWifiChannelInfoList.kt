/*
 * Wraps a mutable list of channel infos; the secondary constructor starts it with one entry.
 */
package com.orange.liveboxmanager.business.datamodel

data class LiveboxWifiChannelInfoList(val allWifiChannelInfos: ArrayList<LiveboxWifiChannelInfo>? = ArrayList()) {
    constructor(info: LiveboxWifiChannelInfo) : this() {
        allWifiChannelInfos!!.add(info)
    }

    fun addWifiChannelInfo(info: LiveboxWifiChannelInfo) {
        allWifiChannelInfos!!.add(info)
    }

}
