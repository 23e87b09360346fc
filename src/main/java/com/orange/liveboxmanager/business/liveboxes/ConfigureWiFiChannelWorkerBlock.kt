package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfoList
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class ConfigureWiFiChannelWorkerBlock(private val liveboxBase: LiveboxBase,
                                  private val resRequest: LiveboxRequestInternal<Boolean>,
                                  private val configuration: LiveboxWifiChannelInfoList)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(resRequest, liveboxBase) {

    /**
     * Uses doChangeWiFiChannelConfiguration, not the doChangeWiFiConfiguration of
     * ConfigureWiFiBlock. The whole channel list is sent in one call and gives one Boolean.
     */
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doChangeWiFiChannelConfiguration(resRequest, configuration)
    }
}
