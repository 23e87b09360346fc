package com.orange.liveboxmanager.business.liveboxes

import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Worker block processing [LiveboxRequestInternal<Boolean>]
 */
class SetWiFiKeyOledDisplayStatusWorkerBlock(
        private val livebox: LiveboxBase,
        private val resRequest: LiveboxRequestInternal<Boolean>,
        private val status: Boolean) : AbstractLiveboxRequestWorkerBlock<Boolean>(resRequest, livebox) {

    override fun doWorkerBlockJob(): Boolean? {
        // status is forwarded unchanged. livebox and resRequest are used rather than the worker
        // pair given to the base class.
        return livebox.requestPerformer.doSetWiFiKeyOledDisplayStatus(resRequest, status)
    }
}
