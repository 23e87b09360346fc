package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block that turns WiFi on or off according to enable. The performer's Boolean is returned
 * without change.
 */
internal class ChangeWiFiStateBlock(private val liveboxBase: LiveboxBase,
                                    private val resRequest: LiveboxRequestInternal,
                                    private val enable: Boolean,
                                    workerRequest: LiveboxRequestInternal,
                                    workerBase: LiveboxBase)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(workerRequest, workerBase) {

    override fun doWorkerBlockJob(): Boolean {
        return liveboxBase.requestPerformer.doChangeWiFiState(resRequest, enable)
    }
}
