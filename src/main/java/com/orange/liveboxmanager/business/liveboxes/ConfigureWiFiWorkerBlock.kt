package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class ConfigureWiFiWorkerBlock(private val liveboxBase: LiveboxBase,
                                  private val resRequest: LiveboxRequestInternal<Boolean>,
                                  private val configuration: LiveboxWifiInfosList)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(resRequest, liveboxBase) {

    /**
     * The whole configuration list goes to the performer in one call. A false result alone does
     * not say which entry failed.
     */
    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doChangeWiFiConfiguration(resRequest, configuration)
    }
}
