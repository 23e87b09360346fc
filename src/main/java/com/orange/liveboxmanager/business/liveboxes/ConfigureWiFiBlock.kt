package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

internal class ConfigureWiFiBlock(private val liveboxBase: LiveboxBase,
                                  private val resRequest: LiveboxRequestInternal,
                                  private val configuration: LiveboxWifiInfosList,
                                  workerRequest: LiveboxRequestInternal,
                                  workerBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(workerRequest, workerBase) {

    /**
     * The whole configuration list goes to the performer in one call. A false result alone does
     * not say which entry failed.
     */
    override fun doWorkerBlockJob(): Boolean {
        return liveboxBase.requestPerformer.doChangeWiFiConfiguration(resRequest, configuration)
    }
}
