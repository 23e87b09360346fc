package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block that turns WiFi on or off according to enable. The performer's Boolean is returned
 * without change.
 */
internal class ChangeWiFiStateWorkerBlock(private val liveboxBase: LiveboxBase,
                                    private val resRequest: LiveboxRequestInternal<Boolean>,
                                    private val enable: Boolean)
    : AbstractLiveboxRequestWorkerBlock<Boolean>(resRequest, liveboxBase) {

    override fun doWorkerBlockJob(): Boolean? {
        return liveboxBase.requestPerformer.doChangeWiFiState(resRequest, enable)
    }
}
